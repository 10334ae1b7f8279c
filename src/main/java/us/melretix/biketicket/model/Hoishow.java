/*
 * Show listing read from JSON, with performers, ticket type and picture, price range and min and
 * max price, show time, the stadium with its map, seat type, areas and performances.
 * @SerializedName maps the snake_case keys to camelCase fields; fields without it use their own
 * names as keys.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Hoishow implements Serializable {

    /**
     * Sale-state strings; status is kept as a plain String and this class never checks it against
     * them.
     */
    public static final String SHOW_STATUS_SELLING = "SELLING";
    public static final String SHOW_STATUS_STOP = "SELL_STOP";
    public static final String SHOW_STATUS_GOING_TO_OPEN = "GOING_TO_OPEN";

    /**
     * Seat-type strings, with the same values as the SEAT_TYPE constants in HoishowOrder.
     */
    public static final String SEAT_TYPE_SELECTABLE = "SELECTABLE";
    public static final String SEAT_TYPE_SELECTED = "SELECTED";

    public String id;
    public String name;
    public String poster;
    public String description;

    @SerializedName("stars")
    public String starName;
    @SerializedName("description_time")
    public String descriptionTime;
    @SerializedName("ticket_type")
    public String ticketType;
    @SerializedName("ticket_pic")
    public String ticketPic;
    @SerializedName("price_range")
    public String priceRange;
    @SerializedName("show_time")
    public long showTime;
    public String status;
    @SerializedName("is_top")
    public boolean isTop;
    public Stadium stadium;
    @SerializedName("stadium_map")
    public String stadiumMap;
    @SerializedName("seat_type")
    public String seatType;
    /**
     * Each Area carries its own price and seat counts.
     */
    public ArrayList<Area> areas;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("min_price")
    public double minPrice;
    @SerializedName("max_price")
    public double maxPrice;
    public ArrayList<Performance> performances;

}
