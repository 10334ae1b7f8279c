/*
 * Promotional event read from JSON, with cover, title and subtitle, introduction, start and end
 * times, a page URL, and whether it can be shared together with the share image.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Event implements Serializable {
    public int id;
    public String cover;
    public String introduction;
    public String title;
    @SerializedName("subtitle")
    public String subTitle;
    public long start_time;
    public long end_time;
    public String activity_url;
    @SerializedName("can_share")
    public boolean canShare;
    @SerializedName("share_img")
    public String shareImg;
}
