/*
 * Runs a draggable overlay button with a pop-out menu as three windows added through WindowManager
 * from the given service: a full-screen background, an ExpandableMenu and the button layout. init
 * adds them in that order after reading the screen size. Every move of the button goes through
 * setPosition or updateMenuLayout, so the menu window stays centred beside the button on the side
 * given by expandDir. The menu has two modes, a report menu (report plus avatar) and a publish
 * menu (tick plus cross); their actions collapse the menu and broadcast an SdkConfig action. The
 * hidden flag, set by hideAll and cleared by showAll, blocks the conditional show, hide and reset
 * calls, and the button position is kept in shared preferences.
 */
package com.bugtags.library.fab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;
import com.bugtags.library.biz.ImageUrlHelper;
import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.issue.log.ActivityTracker;
import com.bugtags.library.network.CachedHttp;
import com.bugtags.library.ui.rounded.CircleImageView;
import com.bugtags.library.utils.PrefsUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public class FloatingButton {

    WindowManager windowManager;
    RelativeLayout actionLayout;
    /**
     * Allowed range of params.x, set in updateBounds; minX is negative, so the button may hang
     * past the left edge by actionOffset.
     */
    int maxX;
    private int maxY;
    int minX;
    private int edgeMargin;
    /**
     * Set when a snap starts; onFabClick ignores clicks while it is true.
     */
    boolean isMoving;
    /**
     * While true, showIfEnabled, hideIfEnabled and reset do nothing.
     */
    private boolean hidden;
    /**
     * Only hideButton clears it, and hideButton acts only while it is set.
     */
    private boolean shown;
    /**
     * expandMenu and collapseMenu check this flag, so each runs its animations once per change.
     */
    boolean isExpanded;
    private ImageView fabButton;
    private ProgressBar progressBar;
    private View bgView;
    ExpandableMenu menu;
    private String avatarUrl;
    /**
     * Set to 0 by showReportMenu and to 1 by showPublishMenu or switchToPublishMode.
     */
    private int menuMode;
    private Point screenSize = new Point();
    private BugtagsService context;
    private Handler handler;
    /**
     * Static sizes read in the constructor; each new instance overwrites them.
     */
    private static int actionOffset;
    private static int offsetNegative;
    private static int actionSize;
    private static int menuItemSize;
    /**
     * With 0 the menu sits to the right of a left-side button, with 1 to the left of a right-side
     * button. It is first chosen from the saved x in addActionButton.
     */
    int expandDir;
    int dragStartX;
    int dragStartY;
    int marginX;
    int marginY;
    long lastTime;

    public FloatingButton(BugtagsService context) {
        this.context = context;
        this.handler = new Handler();
        actionSize = this.context.getResources().getDimensionPixelSize(R.dimen.btg_fab_action_size);
        menuItemSize = this.context.getResources().getDimensionPixelSize(R.dimen.btg_fab_menu_item_size);
        actionOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.btg_fab_action_offset);
        // The negated offset serves both as minX and as the menu's x on the left side.
        offsetNegative = -actionOffset;
        init();
    }

    final void updateMenuLayout() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.actionLayout.getLayoutParams();
        WindowManager.LayoutParams menuParams = (WindowManager.LayoutParams) this.menu.getLayoutParams();
        int y = params.y;
        int menuWidth;
        // Before the menu window has gone through a layout pass, its measured size is 0, so the
        // sizes computed by measureItems are used instead.
        if (menu.getMeasuredWidth() != 0) {
            menuWidth = menu.getMeasuredWidth();
        } else {
            menuWidth = menu.getExpectedWidth();
        }

        int menuHeight;
        if (menu.getMeasuredHeight() != 0) {
            menuHeight = menu.getMeasuredHeight();
        } else {
            menuHeight = menu.getExpectedHeight();
        }
        // On the left side the menu starts at -actionOffset. On the right, a 1080 px screen, a 162
        // px menu and an offset of 10 give 1080 - 162 + 10 = 928, so the menu's right edge at 1090
        // matches the right edge of a button at maxX.
        int menuX = expandDir == 0 ? offsetNegative : screenSize.x - menuWidth + actionOffset;
        // Centres the menu on the button: y 200, actionSize 56 and a menu 40 high give 200 + 28 -
        // 20 = 208.
        int menuY = y + actionSize / 2 - menuHeight / 2;
        menuParams.x = menuX;
        menuParams.y = menuY;
        // setExpandDir also requests a layout, so the items are re-anchored to the new side.
        menu.setExpandDir(expandDir);
        windowManager.updateViewLayout(menu, menuParams);
    }

    private View.OnTouchListener createTouchListener() {
        return new FabTouchListener(this);
    }

    private int getEdgeMargin() {
        // 25 dp converted to pixels and rounded up: a density of 1.5 gives 37.5, stored as 38.
        return (int) Math.ceil((25.0f * context.getApplicationContext().getResources().getDisplayMetrics().density));
    }

    // Damped cosine of the elapsed step, scaled by the given amplitude.
    final double computeDecay(long step, long amplitude) {
        double damping = 0.055;
        double frequency = 0.08;
        // At step 0 the full amplitude comes back. Near step 20, a quarter period, exp(-1.1) ≈
        // 0.333 and cos(1.6) ≈ -0.029 leave about -1% of the amplitude.
        return (double) amplitude * Math.exp(-damping * (double) step) * Math.cos(frequency * (double) step);
    }

    private void snapToLeft(int x) {
        this.isMoving = true;
        long time = 500;
        long step = 5;
        // Distance still to travel to the left bound: x 300 with minX -10 gives 310.
        int distance = x - this.minX;
        (new SnapLeftTask(this, time, step, distance)).start();
    }

    final void setPosition(int x, int y, WindowManager.LayoutParams params) {
        // Clamps x into [minX, maxX] and y into [0, maxY], so x -50 becomes -10 when minX is -10;
        // the menu is then moved to follow.
        if (x < this.minX) {
            x = this.minX;
        } else if (x > this.maxX) {
            x = this.maxX;
        }

        if (y < 0) {
            y = 0;
        } else if (y > this.maxY) {
            y = this.maxY;
        }

        params.x = x;
        params.y = y;
        this.windowManager.updateViewLayout(this.actionLayout, params);
        this.updateMenuLayout();
    }

    private void snapToRight(int x) {
        this.isMoving = true;
        long time = 500;
        long step = 5;
        // Distance to the right bound: maxX 1034 and x 900 give 134.
        int distance = maxX - x;
        (new SnapRightTask(this, time, step, distance)).start();
    }

    final void snapToNearestEdge(int x, int y, WindowManager.LayoutParams params) {

        // The side is chosen by the screen's midpoint: on a 1080 px screen, x 539 snaps left and x
        // 540 snaps right.
        if (x < screenSize.x / 2) {
            this.snapToLeft(x);
        } else {
            this.snapToRight(x);
        }
    }

    private void hideButton() {

        // The button is made INVISIBLE rather than GONE, and nothing changes unless shown is set.
        if (shown) {
            actionLayout.setVisibility(View.INVISIBLE);
            shown = false;
        }

    }

    private void toggleMenu() {
        if (!isExpanded) {
            expandMenu();
        } else {
            collapseMenu();
        }
    }

    private void expandMenu() {
        if (!isExpanded) {
            bgView.setVisibility(View.VISIBLE);
            // Drops every pending runnable on this handler, such as the delayed task from
            // collapseMenu, so none of them runs after the menu opens again.
            handler.removeCallbacksAndMessages(null);
            menu.setVisibility(View.VISIBLE);
            menu.expand();
            // The button turns to 45 degrees on the left side and to -135 on the right.
            float rotate = expandDir == 0 ? 45f : -135f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(fabButton, "rotation", new float[]{rotate});
            animator.setDuration(300L);
            animator.start();
            isExpanded = true;
        }
    }

    private void collapseMenu() {
        if (isExpanded) {
            bgView.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
            // 200 ms matches the menu's collapse: a 100 ms spin followed by a 100 ms delayed
            // slide.
            handler.postDelayed(new CollapseDoneTask(this), 200L);
            menu.collapse();
            ObjectAnimator animator = ObjectAnimator.ofFloat(fabButton, "rotation", new float[]{0f});
            animator.setDuration(100L);
            animator.start();
            isExpanded = false;
        }
    }

    final void onFabClick() {
        // Clicks during a snap are dropped and are not recorded with ActivityTracker.
        if (!this.isMoving) {
            this.toggleMenu();
            ActivityTracker.getInstance().onViewClicked(actionLayout);
        }
    }

    private void showReportMenu() {
        if (fabButton != null) {
            fabButton.setImageResource(R.drawable.btg_btn_fab);
        }
        // Items go in at fixed indexes, report at 0 and avatar at 1, which setAvatarUrl relies on.
        menu.removeAllItems();
        ImageView reportButton = new ImageView(context);
        reportButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        reportButton.setImageResource(R.drawable.btg_btn_report);
        reportButton.setOnClickListener(new ReportClickListener(this));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(menuItemSize, menuItemSize);
        menu.addItem(reportButton, params);
        CircleImageView avatarButton = new CircleImageView(context);
        avatarButton.setBorderColor(Color.TRANSPARENT);
        // With no avatar URL, the default user drawable is shown without a border.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarButton.setBorderWidth(0);
            avatarButton.setImageResource(R.drawable.btg_btn_user);
        } else {
            avatarButton.setBorderWidth(10);
            String imageUrl = ImageUrlHelper.buildImageUrl(avatarUrl, menuItemSize);
            CachedHttp.loadCircleImage(avatarButton, imageUrl);
        }

        avatarButton.setOnClickListener(new UserClickListener(this));
        params = new ViewGroup.LayoutParams(menuItemSize, menuItemSize);
        menu.addItem(avatarButton, params);
        menuMode = 0;

    }

    final void showPublishMenu() {
        if (fabButton != null) {
            fabButton.setImageResource(R.drawable.btg_btn_publish);
        }
        menu.removeAllItems();
        ImageView tickButton = new ImageView(context);
        tickButton.setImageResource(R.drawable.btg_btn_tick);
        tickButton.setOnClickListener(new TickClickListener(this));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(menuItemSize, menuItemSize);
        menu.addItem(tickButton, layoutParams);
        ImageView crossButton = new ImageView(context);
        crossButton.setImageResource(R.drawable.btg_btn_cross);
        crossButton.setOnClickListener(new CrossClickListener(this));
        layoutParams = new ViewGroup.LayoutParams(menuItemSize, menuItemSize);
        menu.addItem(crossButton, layoutParams);
        this.menuMode = 1;
    }

    final void onTickAction() {
        this.collapseMenu();
        Intent intent = new Intent(SdkConfig.getConfirmAction());
        context.sendBroadcast(intent);
    }

    final void onCrossAction() {
        this.collapseMenu();
        Intent intent = new Intent(SdkConfig.getCancelAction());
        context.sendBroadcast(intent);
    }

    final void onReportAction() {
        this.collapseMenu();
        Intent intent = new Intent(SdkConfig.getReportAction());
        context.sendBroadcast(intent);
        // Only the report menu hides the button after reporting; in publish mode the button stays.
        if (this.menuMode == 0) {
            this.hideButton();
        }

    }

    final void switchToPublishMode() {
        if (this.menuMode != 1) {
            this.collapseMenu();
            // The publish menu is built 300 ms later, after the 200 ms collapse task is due.
            // menuMode is set at once so repeated calls do nothing meanwhile, and an expandMenu
            // call before then cancels the task.
            handler.postDelayed(new PublishMenuTask(this), 300L);
            Intent intent = new Intent(SdkConfig.getPortalAction());
            context.sendBroadcast(intent);
            this.menuMode = 1;
        }
    }

    final void dismissMenu() {
        this.collapseMenu();
        if (this.menuMode == 0) {
            this.hideButton();
        }
    }

    private void init() {
        // Screen size and bounds come first because addActionButton defaults x to maxX and picks
        // expandDir from the screen width. updateMenuLayout runs last because it reads both the
        // button's and the menu's window parameters.
        this.initScreenSize();
        this.addBackgroundView();
        this.addMenu();
        this.addActionButton();
        this.updateMenuLayout();
    }

    private void initScreenSize() {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize exists from API 13; older releases use the separate width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            this.windowManager.getDefaultDisplay().getSize(this.screenSize);
        } else {
            int w = this.windowManager.getDefaultDisplay().getWidth();
            int h = this.windowManager.getDefaultDisplay().getHeight();
            this.screenSize.set(w, h);
        }

        this.updateBounds();
    }

    final void updateBounds() {
        this.minX = offsetNegative;
        // Example: a 1080 x 1920 screen, actionSize 56, actionOffset 10 and an edge margin of 50
        // give maxX 1034 and maxY 1814.
        this.maxX = this.screenSize.x - actionSize + actionOffset;
        this.edgeMargin = this.getEdgeMargin();
        this.maxY = this.screenSize.y - actionSize - this.getEdgeMargin();
    }

    private void addBackgroundView() {
        if (this.bgView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bgView = inflater.inflate(R.layout.btg_view_fab_bg, null);
            bgView.findViewById(R.id.closeTrigger).setOnClickListener(new CloseTriggerClickListener(this));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // The background starts GONE; expandMenu shows it and collapseMenu hides it.
            bgView.setVisibility(View.GONE);
            windowManager.addView(bgView, params);
        }
    }

    private void addActionButton() {

        if (null == this.actionLayout) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.actionLayout = (RelativeLayout) inflater.inflate(R.layout.btg_view_fab_action, null);
            this.fabButton = (ImageView) this.actionLayout.findViewById(R.id.fabButton);
            this.progressBar = (ProgressBar) this.actionLayout.findViewById(R.id.progressBar);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            // Starts GONE until showIfEnabled or showAll makes it visible.
            this.actionLayout.setVisibility(View.GONE);
            this.actionLayout.setOnTouchListener(this.createTouchListener());
            // Without a saved position, the button starts at the right bound at the top;
            // savePosition writes the same keys.
            int x = PrefsUtil.getPreferences(context).getInt("x-com.bugtags.library-button_pos_x", maxX);
            int y = PrefsUtil.getPreferences(context).getInt("x-com.bugtags.library-button_pos_y", 0);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = x;
            params.y = y;
            // A saved x past the screen's midpoint makes the menu open to the left.
            expandDir = x > screenSize.x / 2 ? 1 : 0;
            windowManager.addView(this.actionLayout, params);
        }

    }

    private void addMenu() {
        if (null == this.menu) {
            // API 11 and below get CompatExpandableMenu.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                menu = new CompatExpandableMenu(context);
            } else {
                menu = new ExpandableMenu(context);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            params.gravity = Gravity.TOP | Gravity.LEFT;
            this.menu.setVisibility(View.GONE);
            windowManager.addView(this.menu, params);
            // Building the report menu here gives updateMenuLayout an expected size from init
            // onward.
            showReportMenu();
        }
    }

    final void savePosition() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.actionLayout.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // Each value is written through its own editor and commit.
        PrefsUtil.getEditor(context).putInt("x-com.bugtags.library-button_pos_x", x).commit();
        PrefsUtil.getEditor(context).putInt("x-com.bugtags.library-button_pos_y", y).commit();
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        if (!TextUtils.isEmpty(avatarUrl)) {
            // In report mode the live avatar item is updated; otherwise the URL is only stored,
            // for the next showReportMenu.
            if (this.menuMode == 0 && this.menu != null) {
                // Index 1 is the CircleImageView added by showReportMenu, so the cast holds in
                // report mode.
                CircleImageView button = (CircleImageView) this.menu.getItemAt(1);
                if (button != null) {
                    button.setBorderWidth(10);
                    String url = ImageUrlHelper.buildImageUrl(avatarUrl, menuItemSize);
                    CachedHttp.loadCircleImage(button, url);
                }
            }
        } else if (this.menuMode == 0 && this.menu != null) {
            // Clearing the URL restores the default drawable and removes the border.
            CircleImageView button = (CircleImageView) this.menu.getItemAt(1);
            if (button != null) {
                button.setBorderWidth(0);
                button.setImageResource(R.drawable.btg_btn_user);
            }
        }

    }

    public void setShown(boolean shown) {
        this.shown = shown;
        // The menu is expanded on every call, whether shown is true or false.
        this.showIfEnabled();
        this.expandMenu();
    }

    public boolean isShown() {
        return shown;
    }

    // the tick and cross of a report screen
    public void enterPublishMode() {
        // The menu is rebuilt first, so the expansion in setShown reveals the new items.
        this.showPublishMenu();
        this.setShown(true);
    }

    public void hideAll() {
        // Unlike hideIfEnabled, this always hides everything and sets hidden, which blocks later
        // conditional shows.
        this.actionLayout.setVisibility(View.GONE);
        this.bgView.setVisibility(View.GONE);
        this.menu.setVisibility(View.GONE);
        this.hidden = true;
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    public void showAll() {
        this.actionLayout.setVisibility(View.VISIBLE);
        // The background and menu come back only if the menu was left expanded.
        if (isExpanded) {
            this.bgView.setVisibility(View.VISIBLE);
            this.menu.setVisibility(View.VISIBLE);
        }

        this.hidden = false;
    }

    public void showIfEnabled() {
        if (!this.hidden) {
            this.actionLayout.setVisibility(View.VISIBLE);
            if (isExpanded) {
                this.bgView.setVisibility(View.VISIBLE);
                this.menu.setVisibility(View.VISIBLE);
            }
        }

    }

    public void hideIfEnabled() {
        if (!this.hidden) {
            this.actionLayout.setVisibility(View.GONE);
            this.bgView.setVisibility(View.GONE);
            this.menu.setVisibility(View.GONE);
        }

    }

    public void reset() {
        // Rebuilds the report menu, collapses it and hides the button, all skipped while hidden.
        if (!this.hidden) {
            this.showReportMenu();
            this.collapseMenu();
            this.hideButton();
        }
    }

    public void onOrientationChanged() {
        // Screen size and bounds are recomputed before snapping, so the snap targets the new
        // edges.
        this.initScreenSize();
        this.updateBounds();
        int x = ((WindowManager.LayoutParams) this.actionLayout.getLayoutParams()).x;
        // The button snaps to the side its menu already opens toward, not to the nearest edge.
        if (this.expandDir == 0) {
            snapToLeft(x);
        } else {
            snapToRight(x);
        }

        // A rotation also makes a hidden button visible again.
        if (this.hidden) {
            this.showAll();
        }
    }
}
