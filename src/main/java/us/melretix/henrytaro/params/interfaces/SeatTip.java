package us.melretix.henrytaro.params.interfaces;

public interface SeatTip {
    /**
     * The text drawn above the seats (the stage or screen).
     */
    void setTipText(String text);
}
