/*
 * Red packet record with amount, quantity, unit price, status, validity and dispatch data. A
 * packet can point to another through send_packet and send_packet_id, and carries both a nested
 * User and a separate user_id string.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;

public class RedPacket implements Serializable {

    public String id;
    public String out_id;
    public String send_word;
    public int rp_type;
    public int dispatch_type;
    public long valid_time;
    public int status;
    public int quantity;
    public double unit_price;
    public User user;
    public String user_id;
    public int dispatch;
    public double amount;
    public int send_packet_id;
    public RedPacket send_packet;
    public long created_at;
    public int taken_type;


    /**
     * Leaves out user, send_packet and taken_type, so printing one packet never prints a linked
     * packet.
     */
    @Override
    public String toString() {
        return "RedPacket{" +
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
     * Inner class separate from the top-level User, holding only id, name and avatar.
     */
    public class User implements Serializable {
        public String id;
        public String name;
        public String avatar;
    }
}
