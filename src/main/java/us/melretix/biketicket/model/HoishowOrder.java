/*
 * Show order read from JSON, with status, ids, ticket and seat details, delivery address and
 * express data, fees, a coupon and its tickets. Two methods turn a status into display output:
 * getStatusColor resolves a colour through the app's resources, and getStatusDescriptionString
 * gives a Chinese label for the object's own status field. The coming_orders and orders lists let
 * one instance also carry a list response of further orders.
 */
package us.melretix.biketicket.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import us.melretix.biketicket.R;

public class HoishowOrder implements Serializable {
    /**
     * Order status strings that both methods below compare against; OUTDATE gets a label but no
     * colour of its own.
     */
    public static final String ORDER_STATUS_PENDING = "PENDING";
    public static final String ORDER_STATUS_PAID = "PAID";
    public static final String ORDER_STATUS_SUCCESS = "SUCCESS";
    public static final String ORDER_STATUS_OUTDATE = "OUTDATE";
    public static final String ORDER_STATUS_REFUNDING = "REFUNDING";
    public static final String ORDER_STATUS_REFUND = "REFUND";

    public static final String TICKET_TYPE_E = "E_TICKET";
    public static final String TICKET_TYPE_R = "R_TICKET";

    public static final String SEAT_TYPE_SELECTED = "SELECTED";
    public static final String SEAT_TYPE_SELECTABLE = "SELECTABLE";

    @SerializedName("status")
    public String status;

    @SerializedName("out_id")
    public String outId;
    @SerializedName("ticket_info")
    public String ticketInfo;
    @SerializedName("expires_in")
    public long expiresIn;

    public Stadium stadium;
    @SerializedName("created_at")
    public long createAt;
    @SerializedName("ticket_type")
    public String ticketType;
    public double amount;
    public String city;
    public List<HoishowOrder> coming_orders;
    public List<HoishowOrder> orders;
    /**
     * Each Ticket has its own status and code, separate from the order status.
     */
    public List<Ticket> tickets;

    public String province;
    public String district;
    @SerializedName("user_address")
    public String address;
    @SerializedName("user_mobile")
    public String userMobile;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("express_code")
    public String expressCode;
    @SerializedName("express_company")
    public String expressCompany;
    @SerializedName("address_id")
    public String addressId;
    @SerializedName("show_name")
    public String showName;
    public double postage;

    @SerializedName("show_time")
    public long showTime;

    @SerializedName("ticket_pic")
    public String ticketPic;
    @SerializedName("seat_type")
    public String seatType;
    @SerializedName("stadium_name")
    public String stadiumName;
    @SerializedName("service_phone")
    public String servicePhone;


    @SerializedName("ticket_count")
    public int ticketCount;
    public double total_fee;
    @SerializedName("discount_value")
    public double discountValue;
    public Coupon coupon;
    public String mode;
    public String email;
    @SerializedName("id_card")
    public String idCard;
    @SerializedName("is_presell")
    public boolean isPresell;
    @SerializedName("service_name")
    public String serviceName;

    /**
     * Colours the status argument, not the field. The nested ternary picks a colour resource:
     * PENDING, PAID and SUCCESS each have one, REFUNDING and REFUND share one, and OUTDATE, null
     * or any other value fall to the invalid-ticket colour. The id is then resolved through the
     * context's resources into a colour int, so context must not be null.
     */
    public int getStatusColor(Context context, String status) {
        // Example: REFUND fails the first three tests, then matches the fourth, giving
        // order_status_refunding; equals is called on the constants, so a null status just falls
        // through.
        int color = ORDER_STATUS_PENDING.equals(status) ? R.color.order_status_unpaid
                : ORDER_STATUS_PAID.equals(status) ? R.color.order_status_paid
                : ORDER_STATUS_SUCCESS.equals(status) ? R.color.order_status_ok
                : ORDER_STATUS_REFUNDING.equals(status) || ORDER_STATUS_REFUND.equals(status) ? R.color.order_status_refunding
                : R.color.ticket_status_invalid;
        return context.getResources().getColor(color);
    }

    /**
     * Returns an empty string for a null status or for any value outside the six constants;
     * otherwise the Chinese label for that status, tested in the order the constants are declared.
     */
    public String getStatusDescriptionString() {
        String statusString="";
        // Needed because the equals calls below are made on status itself.
        if(status==null) return statusString;
        if (status.equals(ORDER_STATUS_PENDING)) {
            statusString = "待支付";
        } else if (status.equals(ORDER_STATUS_PAID)) {
            statusString = "正在出票";
        } else if (status.equals(ORDER_STATUS_SUCCESS)) {
            statusString = "已出票";
        } else if (status.equals(ORDER_STATUS_OUTDATE)) {
            statusString = "已过期";
        }  else if (status.equals(ORDER_STATUS_REFUNDING)) {
            statusString = "退款中";
        } else if (status.equals(ORDER_STATUS_REFUND)) {
            statusString = "已退款";
        }

        return statusString;
    }
}
