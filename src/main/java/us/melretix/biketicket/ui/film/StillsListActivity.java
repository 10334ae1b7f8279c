/*
 * Pages through full-screen photos whose URLs come from the "photos" intent extra, starting at the
 * "index" extra. The toolbar's save button loads the photo at currentIndex through Universal Image
 * Loader with a StillImageLoadListener. currentIndex and photoUrls are package-private, so the
 * pager adapter and listeners, which are built with this activity, can reach them.
 */
package us.melretix.biketicket.ui.film;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class StillsListActivity extends BaseActivity {

    @ViewInject(R.id.photoPager)
    private ViewPager photoPager;
    int currentIndex = 0;
    String[] photoUrls;
    Bitmap currentBitmap;
    private final static String TAG = StillsListActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_still_list);
        initToolBar();
        ViewInjector.inject(this);
        initPager();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        Toolbar toolbar = mToolBarHelper.getToolbar();
        mToolBarHelper.setLeftViewIcon(R.drawable.back_white);
        TextView leftText = (TextView) toolbar.findViewById(R.id.left_text);
        // Doubles the left padding of the back text, so 16 px becomes 32 px, and keeps the other
        // sides unchanged.
        leftText.setPadding(leftText.getPaddingLeft() * 2, leftText.getPaddingTop(), leftText.getPaddingRight(), leftText.getPaddingBottom());

        mToolBarHelper.setRightViewText("保存");
        mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.white));

        TextView rightButton = (TextView) toolbar.findViewById(R.id.toolbar_title_right);
        // Doubles the right padding of the save text in the same way.
        rightButton.setPadding(rightButton.getPaddingLeft(), rightButton.getPaddingTop(), rightButton.getPaddingRight() * 2, rightButton.getPaddingBottom());
        mToolBarHelper.setRightTextColor(R.color.selected_color);

    }

    @Override
    public void onToolBarRightViewClick(View view) {
        // Loads by URL asynchronously. photoUrls must be non-null and currentIndex must be within
        // its range, or this call throws.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(photoUrls[currentIndex], new StillImageLoadListener(this));


    }

    private void initPager() {
        photoUrls = getIntent().getStringArrayExtra("photos");
        photoPager.setAdapter(new StillsListPagerAdapter(this));
        photoPager.addOnPageChangeListener(new StillPageChangeListener(this));
        // Falls back to the first page when no index is passed.
        photoPager.setCurrentItem(getIntent().getIntExtra("index", 0));

    }
}
