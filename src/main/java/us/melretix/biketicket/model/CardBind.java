/*
 * Pairs a customer id with a card number for a card binding.
 */
package us.melretix.biketicket.model;

public class CardBind {
    public String customer_id;
    public String card_num;
}
