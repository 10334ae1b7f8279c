/*
 * Immutable carrier for the gift card value that RechargeActivity posts as a sticky event.
 */
package us.melretix.biketicket.wallet.recharge;

public class GiftCardEvent {

    public final String value;

    public GiftCardEvent(String value) {
        this.value = value;
    }
}
