package us.melretix.henrytaro.model.seat;

import us.melretix.henrytaro.entity.show.ShowData;

/**
 * A seat of a seat plan with the names the hall gives it: its row and column as printed on the
 * ticket (an aisle makes them differ from the place in the plan) and its whole name.
 */
public class Seat extends ShowData {
    private String row;
    private String column;
    private String mSeatName;

    public Seat(int rowNumber, int columnNumber, int chosen, float seatPrice, String row, String column,
                String seatName) {
        super(rowNumber, columnNumber, chosen, seatPrice);
        this.row = row;
        this.column = column;
        this.mSeatName = seatName;
    }

    public String getRow() {
        return row;
    }

    public String getColumn() {
        return column;
    }

    public String getmSeatName() {
        return mSeatName;
    }
}
