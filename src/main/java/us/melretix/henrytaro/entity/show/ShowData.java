/*
 * A seat of a plan that carries its price, which is set once in the constructor and can only be
 * read after that.
 */
package us.melretix.henrytaro.entity.show;

import us.melretix.henrytaro.model.base.BaseSeat;

/**
 * A seat of a show, with its price.
 */
public class ShowData extends BaseSeat {
    protected float seatPrice;

    public ShowData(int rowNumber, int columnNumber, int chosen, float seatPrice) {
        super(rowNumber, columnNumber, chosen);
        this.seatPrice = seatPrice;
    }

    public float getSeatPrice() {
        return seatPrice;
    }
}
