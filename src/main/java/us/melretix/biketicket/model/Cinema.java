/*
 * Cinema record with location, pricing, feature and transit details; the nested cinemas and
 * recents lists let one instance carry further cinemas. It can be Java-serialized and copied with
 * clone, and its equality depends on id alone.
 */
package us.melretix.biketicket.model;

import java.io.Serializable;
import java.util.List;

public class Cinema implements Serializable, Cloneable {
    public String id;
    public String name;
    public int district_id;
    public String district_name;
    public double latitude;
    public double longitude;
    public String logo;

    public String address;

    public float nearby;
    public String lowest_price;

    public boolean has_imax;
    public String feature;
    public String play_type;
    public String busline;

    public String trade_area;
    public String metro_line;
    public String metro_exit;
    public String metro_station;

    public String phone;
    public String des;
    public List<Cinema> cinemas;

    public List<Cinema> recents;
    public String show_feature;

    /**
     * super.clone gives a shallow copy, so the copy shares the cinemas and recents lists with the
     * original; if cloning throws, the trace is printed and null is returned.
     */
    @Override
    public Cinema clone() throws CloneNotSupportedException {
        Cinema c = null;
        try {
            c =(Cinema) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Two cinemas with equal ids are equal even when every other field differs, and two with null
     * ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cinema)) return false;

        Cinema cinema = (Cinema) o;

        if (id != null ? !id.equals(cinema.id) : cinema.id != null) return false;

        return true;
    }

    /**
     * Hashes only id, with 0 for null, so it agrees with equals when Cinema is a HashSet or
     * HashMap key.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
