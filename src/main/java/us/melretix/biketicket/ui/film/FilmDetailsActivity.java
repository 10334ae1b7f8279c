/*
 * Shows one film's poster, stills, details fragment and a collapsing toolbar. onCreate reads the
 * "film_id" and "coming" extras and calls loadFilm, which shows a progress dialog and hands a
 * FilmLoadCallback holding this activity to FilmAPI. bindFilmInfo, setupListeners and
 * addDetailFragment are package-visible and read film or filmId, so film must be set before
 * bindFilmInfo runs. onOffsetChanged switches the toolbar between a white style (expanded) and a
 * dark style (collapsed). Sharing fetches the poster as a 200x200 decoded image through Fresco;
 * PosterShareSubscriber receives it, and shareFilm builds the WeChat share from a bitmap.
 */
package us.melretix.biketicket.ui.film;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.FilmAPI;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.WeChatShare;
import us.melretix.biketicket.film.FilmDetailsFragment;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class FilmDetailsActivity extends BaseActivity implements
        AppBarLayout.OnOffsetChangedListener {

    @ViewInject(id = R.id.film_poster)
    private SimpleDraweeView posterView;

    @ViewInject(id = R.id.tabs)
    DividerTabLayout tabLayout;


    @ViewInject(id = R.id.action_button)
    private TextView actionButton;

    @ViewInject(id = R.id.stills_pager)
    ViewPager stillsPager;

    @ViewInject(id = R.id.app_bar_layout)
    private AppBarLayout appBarLayout;



    @ViewInject(id = R.id.stills_count)
    private TextView stillsCountView;

    @ViewInject(id = R.id.show_date)
    private TextView showDateView;

    Film film;
    String filmId;
    /**
     * Read from the "coming" extra with a default of false. It decides whether bindFilmInfo shows
     * the release date or the action button with still tabs.
     */
    boolean comingSoon;

    /**
     * Set by addDetailFragment; while it is added, onBackPressed sends Back to its close method
     * instead of finishing.
     */
    FilmDetailsFragment detailFragment;

    /**
     * Records which toolbar style is applied, so onOffsetChanged restyles only when the collapsed
     * state actually changes, not on every offset event.
     */
    private boolean expanded = true;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_film_details);
        initToolBar();
        ViewInjector.inject(this);


        comingSoon = getIntent().getBooleanExtra("coming", false);
        filmId = getIntent().getStringExtra("film_id");
        loadFilm();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setLeftViewIcon(R.drawable.ic_activity_back);
        mToolBarHelper.setRightViewIcon(R.drawable.ic_share_white_24dp);
        mToolBarHelper.setRightViewText("分享");
    }

    final void loadFilm() {
        showProgressDialog(getString(R.string.hint_loading));
        FilmAPI.id(filmId, new FilmLoadCallback(this));
    }

    final void setupListeners() {
        appBarLayout.addOnOffsetChangedListener(this);
        actionButton.setOnClickListener(new FilmActionClickListener(this));
        posterView.setOnClickListener(new FilmPosterClickListener(this));
    }
    /**
     * The fragment is built from filmId, not film, so it can be added before the film loads; it
     * goes into R.id.container with the open transition.
     */
    final void addDetailFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        detailFragment = (FilmDetailsFragment) FilmDetailsFragment.build(filmId);
        transaction.add(R.id.container, detailFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        if (film == null) {
            return;
        }
        downloadPosterForShare();
    }

    final void bindFilmInfo() {
        // When UIHelper builds an empty URL from hposter, a placeholder hierarchy with a 300 ms
        // fade is installed instead; otherwise the fixed hposter URI is loaded.
        if (TextUtils.isEmpty(new UIHelper(FilmDetailsActivity.this).buildUrl(film.hposter))) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
                    .setFadeDuration(300)
                    .setPlaceholderImage(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_empty_dark))
                    .build();
            posterView.setHierarchy(hierarchy);
        }else{
            posterView.setImageURI(new UIHelper(FilmDetailsActivity.this).getFixPosterUri(film.hposter));
        }
        mToolBarHelper.setTitleViewText(film.name);

        // A null or empty stills list counts as 0. For example, 5 stills read "5 张剧照", and none
        // read "暂无剧照".
        final int stillCount = film.stills == null || film.stills.size() == 0 ? 0 : film.stills.size();
        stillsCountView.setText(stillCount > 0 ?stillCount + " 张剧照" : "暂无剧照");

        stillsPager.setAdapter(new StillPagerAdapter(this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(stillsPager, 2);
        // Coming-soon films hide the action button and tabs and show the release date. Other films
        // keep the pager and tabs in step through the two listeners.
        if(comingSoon){
            hideActionButton();
            tabLayout.setVisibility(View.GONE);
            showDateView.setVisibility(View.VISIBLE);
            showDateView.setText(Formatter.formatDate(film.show_date) + " " + getString(R.string.coming_soon));
        }else{
            showActionButton();
            stillsPager.addOnPageChangeListener(new StillPageChangeListener(this));
            tabLayout.setOnTabSelectListener(new StillTabSelectListener(this));
        }
    }
    final void showActionButton() {
              actionButton.setVisibility(View.VISIBLE);
    }
    final void hideActionButton(){
      actionButton.setVisibility(View.GONE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalUser.isCancellation()) {
            this.finish();
        }
    }
    /**
     * While the details fragment is added, Back closes it instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.close();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Uses film.poster, not hposter, resized to 200x200. Results go to PosterShareSubscriber on
     * the UI-thread immediate executor.
     */
    private void downloadPosterForShare (){
        Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(new UIHelper(this).getFixPosterUri(film.poster)).setResizeOptions(new ResizeOptions(200, 200)).build(), this)
                .subscribe(new PosterShareSubscriber(this), UiThreadImmediateExecutorService.getInstance());
    }
    /**
     * The link is the web base URI plus "/qr?film_id=" and the id. The description is the film
     * message, a newline, then the formatted show date followed by "上映".
     */
    void shareFilm(Bitmap bitmap) {
        final WeChatShare shareDialog = new WeChatShare(this);
        shareDialog.show(mLocalUser.getWEBURI() + "/qr?film_id=" + film.id, film.name +" | 示例票务",
                film.msg + "\n" + Formatter.formatDate(film.show_date) + "上映", bitmap);
    }

    /**
     * Collapsed means the absolute offset equals the total scroll range. For example, with a range
     * of 600, an offset of -600 applies the dark style once and clears expanded, and a later
     * offset of -599 restores the white style and sets expanded again.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange() && expanded) {
            mToolBarHelper.setToolBarBackground(R.color.colorPrimary);
            mToolBarHelper.setLeftViewIcon(R.drawable.ic_activity_back_black);
            mToolBarHelper.setRightViewIcon(R.drawable.ic_share_black_24dp);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_arrow_right_primary), null);
            mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.title_text));
            expanded = false;
        } else if (Math.abs(verticalOffset) != appBarLayout.getTotalScrollRange() && !expanded) {
            mToolBarHelper.setToolBarBackground(R.drawable.bg_splash);
            mToolBarHelper.setLeftViewIcon(R.drawable.ic_activity_back);
            mToolBarHelper.setRightViewIcon(R.drawable.ic_share_white_24dp);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_arrow_right_white), null);
            mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.title_text_white));
            expanded = true;
        }
    }

}
