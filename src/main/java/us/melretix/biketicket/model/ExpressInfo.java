package us.melretix.biketicket.model;

import java.util.List;

public class ExpressInfo {

    public String message;
    public String status;
    public List<ExpressInfo> data;

    public long time;
}
