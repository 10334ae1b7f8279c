/*
 * Seating area of a show read from JSON, with price, total and remaining seats, a seat map string
 * and a sold-out flag; @SerializedName maps the snake_case keys.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Area implements Serializable {

    public String id;
    public String name;
    public float price;
    @SerializedName("seats_count")
    public int seatsCount;
    @SerializedName("seats_left")
    public int leftSeats;
    @SerializedName("seats_map")
    public String seatMap;
    @SerializedName("is_sold_out")
    public boolean isSoldOut;
    /**
     * Has no mapped name, so Gson fills it only from a key spelled isSelected; otherwise it stays
     * false.
     */
    public boolean isSelected;

}
