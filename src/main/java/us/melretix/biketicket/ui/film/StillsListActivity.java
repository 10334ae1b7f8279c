package us.melretix.biketicket.ui.film;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.utils.ViewInject;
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
        initToolbar();
        ViewInjector.inject(this);
        initPager();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        Toolbar toolbar = eventTracker.getToolbar();
        eventTracker.setLeftIcon(R.drawable.back_white);
        TextView lefrText = (TextView) toolbar.findViewById(R.id.left_text);
        lefrText.setPadding(lefrText.getPaddingLeft() * 2, lefrText.getPaddingTop(), lefrText.getPaddingRight(), lefrText.getPaddingBottom());

        eventTracker.setRightText("保存");
        eventTracker.setTitleColor(getResources().getColor(R.color.white));

        TextView rightButton = (TextView) toolbar.findViewById(R.id.right_text);
        rightButton.setPadding(rightButton.getPaddingLeft(), rightButton.getPaddingTop(), rightButton.getPaddingRight() * 2, rightButton.getPaddingBottom());
        eventTracker.setRightTextColor(R.color.selected_color);

    }

    @Override
    public void onToolBarRightViewClick(View view) {
        com.nostra13.universalimageloader.core.g.a().a(photoUrls[currentIndex], new StillImageLoadListener(this));


    }

    private void initPager() {
        photoUrls = getIntent().getStringArrayExtra("photos");
        photoPager.setAdapter(new StillPagerAdapter2(this));
        photoPager.a(new StillPageChangeListener(this));
        photoPager.setCurrentItem(getIntent().getIntExtra("index", 0));

    }
}
