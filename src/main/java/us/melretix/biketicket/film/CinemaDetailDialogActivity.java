/*
 * Shows the name and description of the Cinema passed under the "cinema" extra, in its own
 * activity. In onCreate the layout is set, then the toolbar, then the view injection and then
 * init, in that order, because init writes to the injected TextViews.
 */
package us.melretix.biketicket.film;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class CinemaDetailDialogActivity extends BaseActivity {

    @ViewInject(R.id.cinema_name)
    private TextView mCinemaName;

    @ViewInject(R.id.cinema_detail)
    private TextView mCinemaDetail;

    private void init() {

        // The extra must be present. A missing one leaves cinema null, and the next line then
        // fails.
        Cinema cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        mCinemaName.setText(cinema.name);
        mCinemaDetail.setText(cinema.des);

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setLeftViewIcon(R.drawable.back);
        TextView title = (TextView) mToolBarHelper.getToolbar().findViewById(R.id.toolbar_title);
        // Sets the title to 20dp text and doubles only its left padding.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setPadding(title.getPaddingLeft() * 2, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_detail_dialog);
        initToolBar();
        ViewUtils.inject(this);
        init();
    }
}
