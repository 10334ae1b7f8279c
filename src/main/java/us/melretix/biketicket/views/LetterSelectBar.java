/*
 * A vertical index bar. It draws a column of strings, by default the R.array.provinces array, and
 * splits its height evenly among them. dispatchTouchEvent maps the finger's Y position to an
 * entry, bolds it and shows a translucent background while pressed. It calls the listener only
 * when the entry under the finger changes, and lifting the finger clears the selection.
 */
package us.melretix.biketicket.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import us.melretix.biketicket.R;

public class LetterSelectBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the bolded entry, or -1 when nothing is touched. Comparing against it keeps the
     * listener from firing twice for the same entry.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private String[] sideTexts;
    private boolean showBkg = false;

    public LetterSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        sideTexts = context.getResources().getStringArray(R.array.provinces);
    }

    public LetterSelectBar(Context context) {
        this(context, null);
        sideTexts = context.getResources().getStringArray(R.array.provinces);
    }

    /**
     * Null becomes an empty array, so onDraw and the touch code can read length without a null
     * check. A non-null array is kept as given.
     */
    public void setSideTexts(String[] mSideTexts) {
        if (mSideTexts == null) {
            this.sideTexts = new String[0];
        } else {
            this.sideTexts = mSideTexts;
        }
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#30000000"));
        }

        // Skipping an empty array avoids a division by zero in the row height.
        if (sideTexts.length > 0) {
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            int width = getWidth();
            // Integer division: 300px of content over 34 entries gives 8px rows, which leaves 28px
            // unused at the bottom.
            int singleHeight = height / sideTexts.length;

            for (int i = 0; i < sideTexts.length; i++) {
                paint.setColor(Color.parseColor("#75777e"));
                paint.setTextSize(25);
                paint.setAntiAlias(true);
                // The chosen row gets the same colour as the others, so bold text is the only
                // visible highlight.
                if (i == choose) {
                    paint.setColor(Color.parseColor("#75777e"));
                    paint.setFakeBoldText(true);
                }
                float xPos = width / 2 - paint.measureText(sideTexts[i]) / 2;
                // The baseline sits at the bottom of row i: row 0 with 8px rows and 10px top
                // padding draws at y = 18.
                float yPos = singleHeight * i + singleHeight + getPaddingTop();
                canvas.drawText(sideTexts[i], xPos, yPos, paint);
                // Reset clears the bold flag so it does not carry into the next row; colour, size
                // and anti-aliasing are set again on every pass.
                paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The index uses the full view height, padding included. For example, y = 150 on a 300px
        // view with 34 entries gives (int)(0.5 * 34) = 17. Values past either end are dropped by
        // the bounds checks below.
        final int index = (int) (y / getHeight() * sideTexts.length);
        // Only DOWN, MOVE and UP are handled; any other action leaves showBkg and choose as they
        // are.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // With no listener set, choose never changes, so no entry is bolded.
                if (oldChoose != index && listener != null) {
                    if (index >= 0 && index < sideTexts.length) {
                        listener.onTouchingLetterChanged(sideTexts[index]);
                        choose = index;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != index && listener != null) {
                    if (index >= 0 && index < sideTexts.length) {
                        listener.onTouchingLetterChanged(sideTexts[index]);
                        choose = index;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                showBkg = false;
                choose = -1;
                invalidate();
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP keep arriving here. Because
        // super is not called, onTouchEvent is not reached from this path.
        return true;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Receives the text of the entry under the finger each time it changes.
     */
    public interface OnTouchingLetterChangedListener {

        public void onTouchingLetterChanged(String s);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

}
