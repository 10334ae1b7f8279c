/*
 * Shows one film's details: a header poster, a toolbar that restyles as the app bar collapses, and
 * a pager of film pages. The film comes from the launching intent, or is fetched by id when the
 * intent carries none. Pages and tabs can only be built once the film is known, so
 * setupViewsByFilm and then setupViews run after the film arrives. The toolbar's share button
 * fetches a small decoded poster bitmap and passes it to a share dialog together with a link,
 * title and text built from the film.
 */
package us.melretix.biketicket.film;

import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.FilmAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.ViewPagerAndTabLayoutBinder;
import us.melretix.biketicket.common.WeChatShare;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class FilmDetailsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Set from the "coming" intent extra; true hides the tabs, shows a date line instead and gives
     * the pager a single details page.
     */
    boolean isComing;
    /**
     * Read by the adapter and the share dialog, so it must be non-null before either is built.
     */
    Film mFilm;
    private String mFilmId;
    /**
     * Tracks which toolbar style is applied, so onOffsetChanged restyles only on a change rather
     * than on every scroll offset.
     */
    private boolean mIsAppbarLayoutOpen = true;

    @ViewInject(R.id.appbar) private AppBarLayout mAppbarLayout;
    @ViewInject(R.id.poster) private SimpleDraweeView mFilmPoster;
    @ViewInject(R.id.film_details_tab_layout) private TabLayout mTablayout;
    @ViewInject(R.id.film_details_view_page) private ViewPager mViewPage;
    @ViewInject(R.id.play_time) private TextView mPlayTime;


    private void getImagePoster() {

        // ResizeOptions asks the pipeline to decode the poster down to about 200x200, which keeps
        // the shared thumbnail small.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(mFilm.poster))
                .setResizeOptions(new ResizeOptions(200, 200))
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, this);

        // Callbacks run on the UI thread through the immediate executor, so showShareDialog can
        // touch views directly.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Acts only on the final result; any earlier results are ignored.
                if (dataSource.isFinished()) {
                    CloseableReference<CloseableImage> result = dataSource.getResult();
                    if (result != null) {
                        // Work on a clone so the bitmap stays valid while the share dialog is built
                        CloseableReference<CloseableImage> reference = result.clone();
                        try {
                            // Assumes the decoded image is a bitmap; both references are closed in
                            // finally, even when the bitmap is recycled and no dialog is shown.
                            Bitmap bitmap = ((CloseableBitmap) reference.get()).getUnderlyingBitmap();
                            if (bitmap != null && !bitmap.isRecycled())
                                showShareDialog(bitmap);
                        } finally {
                            result.close();
                            reference.close();
                        }
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

                Throwable throwable = dataSource.getFailureCause();

                BikeLog.e("dev.share", throwable.getMessage(), throwable);
            }

        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Shows a blocking progress dialog, fetches the film by mFilmId and parses the JSON response
     * into mFilm before building the views.
     */
    final void loadData() {
        showProgressDialog(getString(R.string.wait));

        FilmAPI.id(mFilmId, new RestResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                dismissProgressDialog();

                Type type = new TypeToken<Film>() {
                }.getType();
                mFilm = new Gson().fromJson(response, type);

                setupViewsByFilm();

                setupViews();

            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                dismissProgressDialog();

                // A zero status code gives no error toast, but the retry screen is shown in every
                // failure case.
                if (statusCode != 0) showErrorToast(responseString);

                showRetryFragment(new RetryFragment.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showProgressDialog(getString(R.string.wait));

                        // After a 500 ms pause the dialog is dismissed and loadData runs again,
                        // and loadData opens a new dialog for the next attempt.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                loadData();
                            }
                        }, 500);
                    }
                });
            }
        });
    }

    /**
     * Wires the listeners; the poster click opens the stage photos for mFilm.id, so mFilm must be
     * set before any click.
     */
    final void setupViews() {
        mAppbarLayout.addOnOffsetChangedListener(this);

        mFilmPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilmDetailsActivity.this, StagePhotoActivity.class);
                intent.putExtra("film_id", mFilm.id);
                startActivity(intent);
            }
        });
    }

    /**
     * The adapter reads isComing and mFilm in its constructor, so both must be set before this
     * runs.
     */
    final void setupViewsByFilm() {
        UIHelper helper = new UIHelper(this);
        Uri uri = helper.getFixPosterUri(mFilm.hposter);
        mFilmPoster.setImageURI(uri);

        mToolBarHelper.setTitleViewText(mFilm.name);
        mViewPage.setAdapter(new FilmDetailsAdapter(this, getSupportFragmentManager()));

        mTablayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTablayout.setTabMode(TabLayout.MODE_FIXED);

        // Coming films get no tabs, only a formatted release date, which matches the adapter's
        // single page.
        if (isComing) {
            mTablayout.setVisibility(View.GONE);
            mPlayTime.setVisibility(View.VISIBLE);
            mPlayTime.setText(Formatter.formatDate(mFilm.show_date) + " 上映");
        }
        else {
            // The tab order matches the adapter's page order: show times first, then details.
            mTablayout.addTab(mTablayout.newTab().setText(R.string.show_times));
            mTablayout.addTab(mTablayout.newTab().setText(R.string.film_details));

            ViewPagerAndTabLayoutBinder.bind(mViewPage, mTablayout);
        }
    }

    final void showShareDialog(Bitmap bitmap) {
        WeChatShare weChatShare = new WeChatShare(this);
        // With a web base of B and film id 42, the link becomes B/qr?film_id=42.
        StringBuilder url = new StringBuilder(mLocalUser.getWEBURI()).append("/qr").append("?");
        url.append("film_id=").append(mFilm.id);

        StringBuilder title = new StringBuilder(mFilm.name).append(" | 样例应用");

        StringBuilder body = new StringBuilder();
        body.append(mFilm.msg).append("\n");
        body.append(Formatter.formatDate(mFilm.show_date)).append("上映");

        weChatShare.show(url.toString(), title.toString(), body.toString(), bitmap);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        mToolBarHelper.setLeftViewIcon(R.drawable.ic_back_order);
        mToolBarHelper.setRightViewIcon(R.drawable.ic_share);
        mToolBarHelper.setRightViewText("分享");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_film_details);

        initToolBar();

        ViewUtils.inject(this);

        isComing = getIntent().getBooleanExtra("coming", false);
        mFilm = ((Film) getIntent().getSerializableExtra("details"));
        mFilmId = getIntent().getStringExtra("film_id");

        // If the intent carries neither a film nor a non-empty id, no views are set up and no
        // request is made.
        if (mFilm != null) {
            setupViewsByFilm();

            setupViews();
        } else if (mFilm == null && !TextUtils.isEmpty(mFilmId)) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // When the offset reaches the full scroll range (for example, offset -300 with a range of
        // 300) while the bar is marked open, the solid collapsed style is applied.
        if (Math.abs(offset) == appBarLayout.getTotalScrollRange() && mIsAppbarLayoutOpen) {

            mToolBarHelper.setToolBarBackground(R.color.colorPrimary);

            mToolBarHelper.setLeftViewIcon(R.drawable.ic_back);
            mToolBarHelper.setRightViewIcon(R.drawable.ic_share_grey);

            mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.white));

            mIsAppbarLayoutOpen = false;

        } else if (!mIsAppbarLayoutOpen) {

            mToolBarHelper.setToolBarBackground(R.drawable.shape_black);

            mToolBarHelper.setLeftViewIcon(R.drawable.ic_back_order);
            mToolBarHelper.setRightViewIcon(R.drawable.ic_share);

            mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.toolbar_title_open));

            mIsAppbarLayoutOpen = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes this screen on return whenever the local user reports the cancellation state.
        if (mLocalUser.isCancellation()) finish();
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        getImagePoster();
    }

    /**
     * Builds all of its pages eagerly, in the constructor, from the activity's film and isComing
     * flag; getItem simply returns them by position.
     */
    static class FilmDetailsAdapter extends FragmentPagerAdapter {

        final FilmDetailsActivity activity;

        List<Fragment> subs = new ArrayList<>();

        public FilmDetailsAdapter(FilmDetailsActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;

            if (activity.isComing) {
                subs.add(FilmDetailsFragment.build(activity.mFilm.id));
            } else {
                subs.add(CinemaListFragment.newInstance(activity.getCityID(), activity.mFilm.id, activity.mFilm.name, activity.mFilm.duration));
                subs.add(FilmDetailsFragment.build(activity.mFilm.id));
            }
        }

        @Override
        public int getCount() {
            return subs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return subs.get(position);
        }
    }
}
