/*
 * One seat picked for purchase, with show, area and seat ids and names, a remark and a price, plus
 * two status string constants.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class Cart implements Serializable {
    public static final String STATUS_AVALIABLE = "avaliable";
    public static final String STATUS_CHECKED = "checked";
    public String showName;
    public String areaId;
    public String areaName;
    public String seatId;
    public String seatName;
    public String remark;
    public float price;
}
