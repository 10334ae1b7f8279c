/*
 * Serializable red-packet record whose public snake_case fields match the JSON keys Gson reads in
 * the list fragment. A received packet points to its sending packet through send_packet, which
 * carries the sender in user. toString leaves out send_packet, taken_type and user.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class LuckyMoney implements Serializable {

    public String id;
    public String out_id;
    public String send_word;
    public int rp_type;
    public int dispatch_type;
    public long valid_time;
    public int status;
    public int quantity;
    public double unit_price;
    public int dispatch;
    public double amount;

    public int send_packet_id;
    public long created_at;
    public LuckyMoney send_packet;
    public String user_id;

    @Override
    public String toString() {
        return "LuckyMoney{" +
                "id='" + id + '\'' +
                ", out_id='" + out_id + '\'' +
                ", send_word='" + send_word + '\'' +
                ", rp_type=" + rp_type +
                ", dispatch_type=" + dispatch_type +
                ", valid_time=" + valid_time +
                ", status=" + status +
                ", quantity=" + quantity +
                ", unit_price=" + unit_price +
                ", dispatch=" + dispatch +
                ", amount=" + amount +
                ", user_id='" + user_id + '\'' +
                ", send_packet_id=" + send_packet_id +
                ", created_at=" + created_at +
                '}';
    }

    /**
     * Maps status codes 0 to 3 to labels. Any other value, negative ones included, falls back to
     * the same label as 0.
     */
    public String getStatusDesc() {
        return status == 0 ? "未支付"
                : status == 1 ? "派发中"
                : status == 2 ? "已领取"
                : status == 3 ? "已过期"
                : "未支付" ;
    }

    /**
     * Sender profile nested in a packet; the adapter reads avatar and name from send_packet.user.
     */
    public class User implements Serializable {
        public String id;
        public String avatar;
        public String name;

    }

    public int taken_type;
    public User user;
}
