/*
 * Draws a row of phases supplied by a PhasedAdapter and lets a touch pick one. Anchors split the
 * padded width into equal slots. onDraw places each drawable and optional label at its anchor.
 * onTouchEvent makes the current item follow the finger through dragX, then on release snaps it to
 * the nearest anchor and reports that anchor to the PhasedListener. setPosition needs the adapter
 * to be set first.
 */
package us.melretix.biketicket.lib.phasedseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import us.melretix.biketicket.R;

/** A bar of phases: the adapter's drawables sit on evenly spaced anchors and the thumb snaps to the touched one. */
public class PhasedSeekBar extends View {
    /**
     * The three drawable states: other items, the current item at rest, and the current item while
     * dragged.
     */
    private static final int[] STATE_NORMAL = new int[]{};
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};

    private PhasedAdapter adapter;
    private PhasedListener listener;
    private boolean showTitle;
    private int currentItem;
    /**
     * -1 when no drag is in progress; otherwise the clamped touch x at which the current item is
     * drawn.
     */
    private float dragX = -1;
    private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhasedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(getResources().getDimension(R.dimen.phased_title_size));
        titlePaint.setColor(getResources().getColor(R.color.phased_title_color));
    }

    public void setAdapter(PhasedAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public void setListener(PhasedListener listener) {
        this.listener = listener;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        invalidate();
    }

    public void setPosition(int position) {
        // Clamped into the adapter's range without notifying the listener; with 4 items, 7 becomes
        // 3 and -2 becomes 0.
        currentItem = Math.max(0, Math.min(position, adapter.getCount() - 1));
        invalidate();
    }

    private float anchorX(int index) {
        int count = adapter.getCount();
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The centre of slot index: with no left padding, 400 px of width and 4 items, the anchors
        // are 50, 150, 250 and 350.
        return count == 1 ? left + width / 2 : left + width / (2 * count) + index * width / count;
    }

    private int nearestItem(float x) {
        int nearest = 0;
        for (int i = 1; i < adapter.getCount(); i++) {
            // The strict comparison keeps the lower index when x lies exactly halfway between two
            // anchors.
            if (Math.abs(anchorX(i) - x) < Math.abs(anchorX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < adapter.getCount(); i++) {
            boolean current = i == currentItem;
            Drawable item = adapter.getItem(i);
            if (item != null) {
                // Only the current item leaves its anchor, and only while it is being dragged.
                float x = current && dragX >= 0 ? dragX : anchorX(i);
                int halfWidth = item.getIntrinsicWidth() / 2;
                int halfHeight = item.getIntrinsicHeight() / 2;
                item.setState(!current ? STATE_NORMAL : dragX >= 0 ? STATE_PRESSED : STATE_SELECTED);
                item.setBounds((int) x - halfWidth, (int) centerY - halfHeight, (int) x + halfWidth, (int) centerY + halfHeight);
                item.draw(canvas);
            }
            if (showTitle) {
                titlePaint.setFakeBoldText(current);
                // Labels stay at their anchors; subtracting half of descent plus ascent centres
                // the text on centerY, because ascent is negative.
                canvas.drawText(adapter.getItemLabel(i), anchorX(i),
                        centerY - (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            // With nothing drawn, the touch is not consumed and goes on to other views.
            return false;
        }
        // The finger is clamped between the first and last anchors so the dragged item can't leave
        // the row.
        float x = Math.max(anchorX(0), Math.min(event.getX(), anchorX(adapter.getCount() - 1)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragX = x;
                break;
            case MotionEvent.ACTION_UP:
                dragX = -1;
                // The listener hears of every release, even when the same item is chosen again.
                currentItem = nearestItem(x);
                if (listener != null) {
                    listener.onPositionSelected(currentItem);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the drag and keeps the previous item.
                dragX = -1;
                break;
        }
        invalidate();
        return true;
    }
}
