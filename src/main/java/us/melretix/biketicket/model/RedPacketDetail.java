/*
 * Holds one sendRedPacket and a list inRedList, which the constructor starts as an empty list.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RedPacketDetail implements Serializable {
    public RedPacket sendRedPacket;
    public List<RedPacket> inRedList;
    public RedPacketDetail() {
        inRedList = new ArrayList<>();
    }
}
