/*
 * Holds a client token string together with a customer id.
 */
package us.melretix.biketicket.model;

public class BTClientToken {
    public String token;
    public String customer_id;
}
