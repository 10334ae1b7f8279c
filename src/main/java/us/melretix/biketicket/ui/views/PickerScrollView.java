/*
 * Draws the items by their distance from the selected one, shifted by the drag offset moveLen.
 * Dragging moves the selection one row at a time, and lifting the finger snaps the wheel back and
 * reports the selection.
 */
package us.melretix.biketicket.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.model.Pickers;

/** A wheel of Pickers: the selected one is drawn large in the middle; a drag turns the wheel, a release reports the choice. */
public class PickerScrollView extends View {
    /**
     * The view's height is split into 5 rows, so a 500 px view has 100 px rows and shows the
     * selection plus two rows above and two below.
     */
    private static final int VISIBLE_ROWS = 5;

    private List<Pickers> dataList = new ArrayList<Pickers>();
    /**
     * The index of the item in the middle. It stays within 0 and the last index while dragging.
     */
    private int currentSelected;
    private float lastDownY;
    /**
     * The pixel offset of the drag not yet turned into whole rows. It is reset to 0 on release and
     * by setData.
     */
    private float moveLen;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener selectListener;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A new list starts at its first item with no offset.
     */
    public void setData(List<Pickers> data) {
        dataList = data;
        currentSelected = 0;
        moveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        for (int i = 0; i < dataList.size(); i++) {
            // The offset is the item's distance from the middle in pixels. With 100 px rows,
            // selection 3 and moveLen 30, item 4 sits at 130.
            float offset = (i - currentSelected) * row + moveLen;
            // Nearness falls from 1 at the middle to 0 at half the height. For item 4, 1 - 130/250
            // = 0.48. Items beyond half the height are skipped.
            float nearness = Math.max(0f, 1 - Math.abs(offset) / (getHeight() / 2f));
            if (nearness == 0f) {
                continue;
            }
            // The text size ranges from 0.35 to 0.6 of a row. At nearness 0.48 it is 100 × 0.47 =
            // 47 px.
            paint.setTextSize(row * (0.35f + 0.25f * nearness));
            paint.setColor(Color.parseColor("#333333"));
            // The alpha is set after the colour, which would otherwise reset it. It runs from 80
            // at the edge to 255 in the middle.
            paint.setAlpha((int) (80 + 175 * nearness));
            // Subtracting half of descent plus ascent centres the text vertically on the line at
            // y.
            float y = getHeight() / 2f + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(i).getShowConetnt(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is measured from the last event, so each MOVE adds only the new
                // distance.
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                // The offset is rounded to whole rows. With 100 px rows, a 130 px pull down gives
                // 1 step and selects the previous item.
                int steps = Math.round(moveLen / rowHeight());
                // The selection is clamped to the list. On an empty list it stays 0.
                int selected = Math.max(0, Math.min(dataList.size() - 1, currentSelected - steps));
                // Only the rows actually moved are taken out of the offset. In the example 130 -
                // 100 leaves 30. At the first item the offset keeps growing instead.
                moveLen -= (currentSelected - selected) * rowHeight();
                currentSelected = selected;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // On release the partial offset is dropped, so the wheel snaps to the selected
                // row.
                moveLen = 0;
                invalidate();
                // On an empty list the listener is not called.
                if (selectListener != null && !dataList.isEmpty()) {
                    selectListener.onSelect(dataList.get(currentSelected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
