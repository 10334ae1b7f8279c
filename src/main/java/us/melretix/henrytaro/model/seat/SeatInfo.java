package us.melretix.henrytaro.model.seat;

import java.util.List;

/**
 * A seat plan: its seats, and as many rows and columns as the farthest seat needs.
 */
public class SeatInfo {
    private List<Seat> seats;
    private int rowCount;
    private int columnCount;

    public SeatInfo(List<Seat> seats) {
        this.seats = seats;
        for (Seat seat : seats) {
            rowCount = Math.max(rowCount, seat.getRowNumber());
            columnCount = Math.max(columnCount, seat.getColumnNumber());
        }
    }

    public List<Seat> getSeats() {
        return seats;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }
}
