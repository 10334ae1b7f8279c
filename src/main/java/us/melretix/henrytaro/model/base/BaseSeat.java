package us.melretix.henrytaro.model.base;

/**
 * A place of a seat plan, at its row and column (both from 1), in one of the states below.
 */
public abstract class BaseSeat {
    /** no seat at this place (an aisle): nothing is drawn */
    public static final int STATE_NONE = -1;
    /** sold, can't be chosen */
    public static final int STATE_SOLD = 0;
    public static final int STATE_CHOSEN = 1;
    public static final int STATE_FREE = 2;

    protected int rowNumber;
    protected int columnNumber;
    protected int chosen;

    protected BaseSeat(int rowNumber, int columnNumber, int chosen) {
        this.rowNumber = rowNumber;
        this.columnNumber = columnNumber;
        this.chosen = chosen;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    /**
     * @return one of the STATE_ constants
     */
    public int isChosen() {
        return chosen;
    }

    public void setChosen(int chosen) {
        this.chosen = chosen;
    }
}
