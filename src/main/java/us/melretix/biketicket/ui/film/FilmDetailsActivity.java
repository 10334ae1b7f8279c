package us.melretix.biketicket.ui.film;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.FilmApi;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.dialog.ShareDialog;
import us.melretix.biketicket.ui.fragment.FilmDetailFragment;
import us.melretix.biketicket.ui.views.DividerTabLayout;
import us.melretix.biketicket.utils.AvatarUrlBuilder;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class FilmDetailsActivity extends BaseActivity implements
        android.support.design.widget.h {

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
    boolean comingSoon;

    FilmDetailFragment detailFragment;

    private boolean expanded = true;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_details);
        initToolbar();
        ViewInjector.inject(this);


        comingSoon = getIntent().getBooleanExtra("coming", false);
        filmId = getIntent().getStringExtra("film_id");
        loadFilm();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        eventTracker.setLeftIcon(R.drawable.ic_activity_back);
        eventTracker.setRightIcon(R.drawable.ic_share_white_24dp);
    }

    final void loadFilm() {
        showLoadingDialog(getString(R.string.hint_loading));
        FilmApi.fetchFilm(filmId, new FilmLoadCallback(this));
    }

    final void setupListeners() {
        appBarLayout.a(this);
        actionButton.setOnClickListener(new FilmActionClickListener(this));
        posterView.setOnClickListener(new FilmPosterClickListener(this));
    }
    final void addDetailFragment() {
        android.support.v4.app.av transaction = getSupportFragmentManager().a();
        detailFragment = new FilmDetailFragment();
        transaction.a(R.id.container, detailFragment);
        transaction.a(4097);
        transaction.a();
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        downloadPosterForShare();
    }

    final void bindFilmInfo() {
        if (TextUtils.isEmpty(new AvatarUrlBuilder(FilmDetailsActivity.this).build(film.hposter))) {
            com.facebook.drawee.generic.a_2 hierarchy = new com.facebook.drawee.generic.b_2(this.getResources())
                    .a(300)
                    .e(android.support.v4.content.a_2.a(this, R.drawable.ic_empty_dark))
                    .t();
            posterView.setHierarchy(hierarchy);
        }else{
            posterView.setImageURI(Uri.parse(film.hposter));
        }
        eventTracker.setTitle(film.name);

        final int stillCount = film.stills == null || film.stills.size() == 0 ? 0 : film.stills.size();
        stillsCountView.setText(stillCount > 0 ?stillCount + " 张剧照" : "暂无剧照");

        stillsPager.setAdapter(new StillPagerAdapter(this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(stillsPager, 2);
        if(comingSoon){
            hideActionButton();
            tabLayout.setVisibility(View.GONE);
            showDateView.setVisibility(View.VISIBLE);
            showDateView.setText(Formatter.formatDate(film.show_date) + " " + getString(R.string.coming_soon));
        }else{
            showActionButton();
            stillsPager.a(new StillPageChangeListener(this));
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
        if (userSession.isLoggedOut()) {
            this.finish();
        }
    }
    @Override
    public void onBackPressed() {
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.close();
        } else {
            super.onBackPressed();
        }
    }
    private void downloadPosterForShare (){
        com.facebook.drawee.a.a.a_2.c()
                .b(ImageRequestBuilder.a(Uri.parse(film.poster)).a(new com.facebook.imagepipeline.common.c(200, 200)).l(), this)
                .a(new PosterShareSubscriber(this), com.facebook.common.b.f.b());
    }
    private void shareFilm(Bitmap bitmap) {
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(userSession.getBaseUrl() + "/qr?film_id=" + film.id, film.name +" | 示例票务",
                film.msg + "\n" + Formatter.formatDate(film.show_date) + "上映", bitmap);
    }

    @Override
    public void a(AppBarLayout appBarLayout, int i) {
        if (Math.abs(i) == appBarLayout.getTotalScrollRange() && expanded) {
            eventTracker.setToolbarBackground(R.color.colorPrimary);
            eventTracker.setLeftIcon(R.drawable.ic_activity_back_black);
            eventTracker.setRightIcon(R.drawable.ic_share_black_24dp);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, android.support.v4.content.a_2.a(this, R.drawable.ic_arrow_right_primary), null);
            eventTracker.setTitleColor(getResources().getColor(R.color.title_text));
            expanded = false;
        } else if (Math.abs(i) != appBarLayout.getTotalScrollRange() && !expanded) {
            eventTracker.setToolbarBackground(R.drawable.bg_splash);
            eventTracker.setLeftIcon(R.drawable.ic_activity_back);
            eventTracker.setRightIcon(R.drawable.ic_share_white_24dp);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, android.support.v4.content.a_2.a(this, R.drawable.ic_arrow_right_white), null);
            eventTracker.setTitleColor(getResources().getColor(R.color.title_text_white));
            expanded = true;
        }
    }

}
