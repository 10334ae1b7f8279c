package us.melretix.henrytaro.view.interfaces;

import us.melretix.henrytaro.model.base.BaseSeat;

public interface SeatChooseListener {
    /**
     * A seat was tapped and is about to change: it is still in its old state.
     */
    void onSeatClick(BaseSeat seat);

    /**
     * @param seats  the chosen seats after the change
     * @param chosen true if the tapped seat was chosen, false if it was freed
     */
    void onSelectedSeatsChanged(BaseSeat[] seats, boolean chosen);

    /**
     * The seat plan has been drawn for the first time.
     */
    void onDrawComplete();

    /**
     * @param zoomed true when the map is zoomed in, false when it is back to the whole plan
     */
    void onSeatMapStateChanged(boolean zoomed);

    /**
     * A free seat was tapped while the most selected count was chosen: nothing changed.
     */
    void onSelectLimitReached(boolean isCoupleSeat);
}
