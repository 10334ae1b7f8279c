package us.melretix.henrytaro.params.interfaces;

public interface SeatDrawStyle {
    /**
     * When enabled, the row numbers are drawn left of the seats.
     */
    void setStyleEnabled(boolean enabled);
}
