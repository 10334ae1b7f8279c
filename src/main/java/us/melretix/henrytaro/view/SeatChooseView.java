/*
 * Draws a SeatInfo plan as a grid of rounded squares coloured by seat state, with optional tip
 * text and row numbers in a one-cell band around the grid, and turns taps into seat choices that
 * it reports through SeatChooseListener. onDraw and choose both call measurePlan, so drawing and
 * hit-testing always share one layout worked out from the current view size. Dragging and pinching
 * update the shared dx, dy and scale. onDraw applies them as a translate and then a scale, and the
 * tap handler undoes them. setSeatInfo clears the drawn flag, so onDrawComplete is sent once for
 * each plan.
 */
package us.melretix.henrytaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.henrytaro.draw.interfaces.SeatDrawInterface;
import us.melretix.henrytaro.model.base.BaseSeat;
import us.melretix.henrytaro.model.seat.Seat;
import us.melretix.henrytaro.model.seat.SeatInfo;
import us.melretix.henrytaro.params.interfaces.SeatConfig;
import us.melretix.henrytaro.params.interfaces.SeatDrawStyle;
import us.melretix.henrytaro.params.interfaces.SeatTip;
import us.melretix.henrytaro.view.interfaces.SeatChooseListener;

/**
 * Draws a seat plan by row and column, the tip text above it, and lets the user choose seats by tapping
 * them. The whole plan fits the view: a band of one seat around it holds the tip and the row numbers.
 */
public class SeatChooseView extends View implements SeatDrawInterface, SeatConfig, SeatDrawStyle, SeatTip {
    /**
     * Upper bound of the zoom. onScale keeps the lower bound at 1, so the whole plan always fills
     * its fitted size or more.
     */
    private static final float MAX_SCALE = 3;

    private SeatChooseListener listener;
    private SeatInfo seatInfo;
    private int mostSelectedCount = 5;
    private String tipText;
    /**
     * configEnabled only decides whether taps on sold seats reach onSeatClick. drawn records that
     * onDrawComplete was already sent for the current plan.
     */
    private boolean configEnabled, moveEnabled, zoomEnabled, styleEnabled, drawn;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * cell is the side of one square in unzoomed pixels. left is the margin that centres the grid
     * horizontally.
     */
    private float cell, left;
    /**
     * A plan point p is shown on screen at p * scale + (dx, dy).
     */
    private float scale = 1, dx, dy;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public SeatChooseView(Context context) {
        this(context, null);
    }

    public SeatChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Maps the tap back to plan coordinates. With scale 2 and dx -100, a tap at x 300
                // hits plan x 200.
                choose((e.getX() - dx) / scale, (e.getY() - dy) / scale);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (moveEnabled) {
                    // distanceX is the old position minus the new one, so subtracting it makes the
                    // plan follow the finger.
                    moveTo(dx - distanceX, dy - distanceY);
                }
                return moveEnabled;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The ratio between the new scale, clamped to [1, MAX_SCALE], and the old scale.
                // From 2.5 with a gesture factor of 1.6, the new scale is clamped to 3, so the
                // factor is 1.2.
                float factor = Math.max(1, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                boolean zoomed = scale > 1;
                scale *= factor;
                // Keeps the plan point under the focus fixed, because (focus - dx) / scale has the
                // same value before and after the change.
                moveTo(detector.getFocusX() - (detector.getFocusX() - dx) * factor,
                        detector.getFocusY() - (detector.getFocusY() - dy) * factor);
                // Reports only a crossing between the whole plan (scale 1) and a zoomed plan.
                if (zoomed != scale > 1) {
                    listener.onSeatMapStateChanged(scale > 1);
                }
                return true;
            }
        });
    }

    public void setMostSeletedCount(int count) {
        mostSelectedCount = count;
    }

    public void setISeatChooseEvent(SeatChooseListener listener) {
        this.listener = listener;
    }

    public SeatDrawInterface getSeatDrawInterface() {
        return this;
    }

    /**
     * @return the chosen seats in the order of the plan; empty when none
     */
    public List<Seat> getSeletedSeats() {
        List<Seat> seats = new ArrayList<>();
        if (seatInfo != null) {
            for (Seat seat : seatInfo.getSeats()) {
                if (seat.isChosen() == BaseSeat.STATE_CHOSEN) {
                    seats.add(seat);
                }
            }
        }
        return seats;
    }

    @Override
    public void setSeatInfo(SeatInfo seatInfo) {
        this.seatInfo = seatInfo;
        // Lets onDraw send onDrawComplete again for the new plan.
        drawn = false;
        invalidate();
    }

    @Override
    public SeatDrawStyle getSeatDrawStyle() {
        return this;
    }

    @Override
    public SeatConfig getSeatConfig() {
        return this;
    }

    @Override
    public SeatTip getSeatTip() {
        return this;
    }

    @Override
    public void setConfigEnabled(boolean enabled) {
        configEnabled = enabled;
    }

    @Override
    public void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    @Override
    public void setStyleEnabled(boolean enabled) {
        styleEnabled = enabled;
        invalidate();
    }

    @Override
    public void setTipText(String text) {
        tipText = text;
        invalidate();
    }

    private void measurePlan() {
        int columns = seatInfo.getColumnCount() + 2;
        // The grid has two extra columns and rows for the band, and each cell is the smaller of
        // the two fits. For a 1080x600 view with 18 columns and 10 rows: min(1080/20, 600/12)
        // gives a cell of 50, so left is (1080 - 1000) / 2 = 40.
        cell = Math.min(getWidth() / (float) columns, getHeight() / (float) (seatInfo.getRowCount() + 2));
        left = (getWidth() - cell * columns) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (seatInfo == null) {
            return;
        }
        measurePlan();
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        paint.setTextSize(cell / 2);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.seat_text));
        if (tipText != null) {
            // The tip sits in the top band with its baseline at 0.7 of a cell. It is centred on
            // the view width, not on the grid.
            canvas.drawText(tipText, getWidth() / 2f, cell * 0.7f, paint);
        }
        for (int row = 1; styleEnabled && row <= seatInfo.getRowCount(); row++) {
            // Row numbers go in the left band, column 0, level with their row.
            canvas.drawText(String.valueOf(row), left + cell / 2, cell * (row + 0.7f), paint);
        }
        // The inset leaves a gap of a quarter cell between neighbouring seats and is also the
        // corner radius.
        float inset = cell / 8;
        for (Seat seat : seatInfo.getSeats()) {
            if (seat.isChosen() == BaseSeat.STATE_NONE) {
                continue;
            }
            // Any state other than sold or chosen is drawn in the free colour.
            int color = seat.isChosen() == BaseSeat.STATE_SOLD ? R.color.seat_sold
                    : seat.isChosen() == BaseSeat.STATE_CHOSEN ? R.color.seat_chosen : R.color.seat_free;
            paint.setColor(ContextCompat.getColor(getContext(), color));
            // Seats are drawn at their own row and column numbers, so column 0 and row 0 stay free
            // for the band.
            float x = left + seat.getColumnNumber() * cell;
            float y = seat.getRowNumber() * cell;
            canvas.drawRoundRect(x + inset, y + inset, x + cell - inset, y + cell - inset, inset, inset, paint);
        }
        canvas.restore();
        if (!drawn) {
            drawn = true;
            listener.onDrawComplete();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            // Only the zoom depends on zoomEnabled. Taps always reach gestureDetector.
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Claims the whole gesture, so the move and up events that follow also arrive here.
        return true;
    }

    private void moveTo(float x, float y) {
        // Keeps dx in [width * (1 - scale), 0], so the scaled plan's edges never come inside the
        // view. With width 1000 and scale 2, dx stays in [-1000, 0]. At scale 1 the plan is pinned
        // at 0.
        dx = Math.max(getWidth() * (1 - scale), Math.min(0, x));
        dy = Math.max(getHeight() * (1 - scale), Math.min(0, y));
        invalidate();
    }

    /**
     * A tap at (x, y) of the unzoomed plan: a free seat is chosen unless the most selected count is
     * chosen already, a chosen seat is freed, anything else is left as it is.
     */
    private void choose(float x, float y) {
        if (seatInfo == null) {
            return;
        }
        measurePlan();
        // Floor matches how onDraw places a seat at row * cell.
        int row = (int) Math.floor(y / cell);
        int column = (int) Math.floor((x - left) / cell);
        // The first seat at that place that is not an aisle decides the tap. Later seats with the
        // same numbers are ignored.
        for (Seat seat : seatInfo.getSeats()) {
            if (seat.getRowNumber() != row || seat.getColumnNumber() != column
                    || seat.isChosen() == BaseSeat.STATE_NONE) {
                continue;
            }
            // Sold seats never change state.
            if (seat.isChosen() == BaseSeat.STATE_SOLD) {
                if (configEnabled) {
                    listener.onSeatClick(seat);
                }
                return;
            }
            boolean choosing = seat.isChosen() != BaseSeat.STATE_CHOSEN;
            // The limit counts the seats chosen before the change, and only blocks choosing, never
            // freeing. With a limit of 5 and 5 seats chosen, a free seat is refused but a chosen
            // one is freed.
            if (choosing && getSeletedSeats().size() >= mostSelectedCount) {
                listener.onSelectLimitReached(false);
                return;
            }
            // The listener sees the seat's old state here, because setChosen runs after this call.
            listener.onSeatClick(seat);
            seat.setChosen(choosing ? BaseSeat.STATE_CHOSEN : BaseSeat.STATE_FREE);
            invalidate();
            // Gathered after setChosen, so the list already includes or leaves out the tapped
            // seat.
            List<Seat> chosen = getSeletedSeats();
            listener.onSelectedSeatsChanged(chosen.toArray(new BaseSeat[chosen.size()]), choosing);
            return;
        }
    }
}
