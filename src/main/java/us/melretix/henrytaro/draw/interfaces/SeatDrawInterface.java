package us.melretix.henrytaro.draw.interfaces;

import us.melretix.henrytaro.model.seat.SeatInfo;
import us.melretix.henrytaro.params.interfaces.SeatConfig;
import us.melretix.henrytaro.params.interfaces.SeatDrawStyle;
import us.melretix.henrytaro.params.interfaces.SeatTip;

public interface SeatDrawInterface {
    SeatDrawStyle getSeatDrawStyle();

    SeatConfig getSeatConfig();

    SeatTip getSeatTip();

    /**
     * Draws this seat plan in place of the last one.
     */
    void setSeatInfo(SeatInfo seatInfo);
}
