/*
 * Pairs a keyword with a name.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class Tag implements Serializable {
    public String keyword;
    public String name;
}
