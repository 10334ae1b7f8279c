/*
 * Wallet balance as a float, with flags for whether a password is set and whether the wallet is
 * locked.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class Wallet implements Serializable {
    public float amount;
    public boolean have_password;
    public boolean locked;
}
