/*
 * Cinema ticket order read from JSON, with ids, fees, status, seat info, exchange place and pwd,
 * timestamps, the film and cinema, a coupon and an optional card discount. payment_discount maps
 * through @SerializedName to a PaymentDiscount that wraps an SpdCreditCard holding discount text
 * and a total fee. getStatusDescriptionString turns status into a Chinese label.
 */
package us.melretix.biketicket.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order implements Serializable {

    /**
     * The five status strings that getStatusDescriptionString has labels for.
     */
    public static final String ORDER_STATUS_PENDING = "PENDING";
    public static final String ORDER_STATUS_PAID = "PAID";
    public static final String ORDER_STATUS_SUCCESS = "SUCCESS";
    public static final String ORDER_STATUS_OUTDATE = "OUTDATE";
    public static final String ORDER_STATUS_REFUND = "REFUND";

    public String key;
    public String out_id;
    public double total_fee;
    public String ticket_id;
    public String status;

    public String exchange_place;
    public String unit_price;
    public String pwd;
    public int quantity;
    public long created_at;
    public long updated_at;
    public long expires_in;
    public String ticket_info;

    public long show_time;
    public double amount;

    public String seat_info;

    public String mobile;

    public String source_name;
    public String source_phone;

    public String film_name;
    public Film film;
    public Cinema cinema;
    public String cinema_name;
    public String hall_name;
    public double display_fee;
    /**
     * Has no mapped name, so Gson reads it only from a key spelled pufaTotalFee.
     */
    public double pufaTotalFee;
    public Coupon coupon;
    @SerializedName("payment_discount")
    public PaymentDiscount paymentDiscount;

    /**
     * Mirrors payment_discount.spd_credit_card in the JSON; if either level is missing there, the
     * matching field stays null.
     */
    public static class PaymentDiscount implements Serializable {
        @SerializedName("spd_credit_card")
        public SpdCreditCard spdCreditCard;
    }

    public static class SpdCreditCard implements Serializable {
        @SerializedName("discount_info")
        public String discountInfo;
        @SerializedName("total_fee")
        public double totalFee;
    }

    /**
     * Prints only film name, out id, total fee and status.
     */
    @Override
    public String toString() {
        return "Order{" +
                "film_name='" + film_name + '\'' +
                ", out_id='" + out_id + '\'' +
                ", total_fee=" + total_fee +
                ", status=" + status +
                '}';
    }

    /**
     * A null status, or any value outside the five constants such as REFUNDING, yields an empty
     * string; otherwise the matching Chinese label.
     */
    public String getStatusDescriptionString() {
        String statusString="";
        if(status==null) return statusString;
        if (status.equals(ORDER_STATUS_PENDING)) {
            statusString = "待支付";
        } else if (status.equals(ORDER_STATUS_PAID)) {
            statusString = "正在出票";
        } else if (status.equals(ORDER_STATUS_SUCCESS)) {
            statusString = "已出票";
        } else if (status.equals(ORDER_STATUS_OUTDATE)) {
            statusString = "已过期";
        } else if (status.equals(ORDER_STATUS_REFUND)) {
            statusString = "已退款";
        }

        return statusString;
    }
}
