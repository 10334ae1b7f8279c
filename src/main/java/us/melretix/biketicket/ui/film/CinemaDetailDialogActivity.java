/*
 * Shows the name and description of the Cinema passed in the "cinema" extra, in a screen whose
 * toolbar has a close icon. initToolBar sets the title text to 20dp and doubles its left padding.
 */
package us.melretix.biketicket.ui.film;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Cinema;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class CinemaDetailDialogActivity extends BaseActivity {

    @ViewInject(R.id.title_cinema_detail_dialog)
    private TextView nameView;

    @ViewInject(R.id.text_cinema_detail_content)
    private TextView desView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_cinema_detail_dialog);
        initToolBar();
        ViewInjector.inject(this);
        showCinema();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setLeftViewIcon(R.drawable.ic_close);

        TextView titleView = (TextView)mToolBarHelper.getToolbar().findViewById(R.id.toolbar_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        // Doubling means a left padding of 16px becomes 32px. The top, right and bottom padding
        // stay the same.
        titleView.setPadding(titleView.getPaddingLeft() * 2, titleView.getPaddingTop(),
                titleView.getPaddingRight(), titleView.getPaddingBottom());

    }

    private void showCinema(){
        // Precondition: the "cinema" extra must be present, because its fields are read without a
        // null check.
        Cinema cinema = (Cinema) getIntent().getSerializableExtra("cinema");
        nameView.setText(cinema.name);
        desView.setText(cinema.des);
    }

}
