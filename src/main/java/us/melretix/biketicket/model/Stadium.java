/*
 * Venue with id, name, coordinates, address and its City.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class Stadium implements Serializable {

    public String id;
    public String name;
    public double longitude;
    public double latitude;
    public String address;
    public City city;

}
