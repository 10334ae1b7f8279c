/*
 * Wraps an AppCompat activity's toolbar: hides the action bar's own title and wires three
 * TextViews found by id as the left, title and right views. All their clicks go through this one
 * OnClickListener, which passes each to the single OnToolBarClickListener set by the caller. The
 * setters change text, icons, colours and the toolbar's background.
 */
package us.melretix.biketicket.util;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import us.melretix.biketicket.R;

/**
 * Drives the toolbar of layout widget_toolbar: a left view (back), a centred title and a right view (text or icon).
 */
public class ToolBarHelper implements View.OnClickListener {

    public interface OnToolBarClickListener {
        void onToolBarLeftViewClick(View v);

        void onToolBarRightViewClick(View v);

        void onToolBarTitleViewClick(View v);
    }

    private final Toolbar mToolbar;
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    /**
     * Null until setOnToolBarClickListener is called; clicks before then are dropped.
     */
    private OnToolBarClickListener mListener;

    public ToolBarHelper(AppCompatActivity activity, Toolbar toolbar) {
        mToolbar = toolbar;
        // The built-in title is hidden so only the centred title view shows; an activity with no
        // support action bar skips this step.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The lookups and casts need the toolbar's layout to hold all three ids as TextViews.
        mLeftView = (TextView) toolbar.findViewById(R.id.left_text);
        mTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mRightView = (TextView) toolbar.findViewById(R.id.toolbar_title_right);
        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Views are compared by identity; a click from anything other than the left or right view
        // counts as the title.
        if (v == mLeftView) {
            mListener.onToolBarLeftViewClick(v);
        } else if (v == mRightView) {
            mListener.onToolBarRightViewClick(v);
        } else {
            mListener.onToolBarTitleViewClick(v);
        }
    }

    public void setOnToolBarClickListener(OnToolBarClickListener listener) {
        mListener = listener;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setTitleViewText(CharSequence text) {
        mTitleView.setText(text);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setSubtitle(String subtitle) {
        mToolbar.setSubtitle(subtitle);
    }

    public void setLeftViewIcon(int res) {
        // The icon goes left of the text, and the back string is always set beside it.
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        mLeftView.setText(R.string.back);
    }

    public void setRightViewText(CharSequence text) {
        mRightView.setText(text);
    }

    public void setRightTextColor(int colorRes) {
        // Takes a colour resource id, unlike setTitleTextColor, which takes the colour value
        // itself.
        mRightView.setTextColor(mRightView.getResources().getColor(colorRes));
    }

    public void setRightViewIcon(int res) {
        // The icon goes left of any text; the zeros clear the drawables on the other three sides.
        mRightView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    /** A colour or drawable resource. */
    public void setToolBarBackground(int res) {
        mToolbar.setBackgroundResource(res);
    }
}
