/*
 * One ticket as listed in HoishowOrder.tickets, with id, code, status, price and seat and area
 * names; getStatusDescriptionString turns status into a Chinese label.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ticket implements Serializable {

    /**
     * Six ticket status strings; unlike the order types, this set has USED but no PAID.
     */
    public static final String TICKET_STATUS_PENDING="PENDING";
    public static final String TICKET_STATUS_SUCCESS="SUCCESS";
    public static final String TICKET_STATUS_OUTDATE="OUTDATE";
    public static final String TICKET_STATUS_REFUNDING="REFUNDING";
    public static final String TICKET_STATUS_REFUND="REFUND";
    public static final String TICKET_STATUS_USED="USED";

    public String id;
    public String code;
    public String status;
    public double price;
    @SerializedName("seat_name")
    public String seatName;
    @SerializedName("area_name")
    public String areaName;

    /**
     * A null status or any unknown value returns an empty string; each constant maps to its own
     * label, for example USED is tested last and gives 已使用.
     */
    public String getStatusDescriptionString() {
        String statusString="";
        if(status==null) return statusString;
        if (status.equals(TICKET_STATUS_PENDING)) {
            statusString = "待支付";
        }  else if (status.equals(TICKET_STATUS_SUCCESS)) {
            statusString = "已出票";
        } else if (status.equals(TICKET_STATUS_OUTDATE)) {
            statusString = "已过期";
        } else if (status.equals(TICKET_STATUS_REFUND)) {
            statusString = "已退款";
        }else if (status.equals(TICKET_STATUS_REFUNDING)) {
            statusString = "退款中";
        }else if (status.equals(TICKET_STATUS_USED)) {
            statusString = "已使用";
        }

        return statusString;
    }

}
