package us.melretix.henrytaro.params.interfaces;

/**
 * How the seat map answers the user's touches. All off by default.
 */
public interface SeatConfig {
    /**
     * When enabled, a tap on a sold seat is passed to onSeatClick too (isChosen() is 0 there).
     */
    void setConfigEnabled(boolean enabled);

    /**
     * Dragging moves a zoomed map.
     */
    void setMoveEnabled(boolean enabled);

    /**
     * Pinching zooms the map in, up to 3 times.
     */
    void setZoomEnabled(boolean enabled);
}
