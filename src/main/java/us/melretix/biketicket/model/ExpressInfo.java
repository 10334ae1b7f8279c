package us.melretix.biketicket.model;

import java.util.List;

/**
 * Delivery tracking reply. Status and message cover the whole lookup, and data holds the
 * individual steps.
 */
public class ExpressInfo {

    public String message;
    public String status;
    public List<ExpressMessageInfo> data;

    public long time;

    /** One step of the delivery: its time and message. */
    public static class ExpressMessageInfo {
        public long time;
        public String message;
    }
}
