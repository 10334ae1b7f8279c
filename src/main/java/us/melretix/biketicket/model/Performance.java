/*
 * Serializable show record. Gson maps snake_case JSON keys onto camelCase fields through
 * @SerializedName, while id, areas and isSelected use their field names as keys.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Performance implements Serializable {

    public String id;
    @SerializedName("show_time")
    public long showTime;
    @SerializedName("areas_map_url")
    public String areasMapUrl;

    @SerializedName("source_show_id")
    public String sourceShowId;
    @SerializedName("business_show_id")
    public String businessShowId;
    public ArrayList<Area> areas;

    public boolean isSelected;


}
