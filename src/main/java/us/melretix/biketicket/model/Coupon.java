/*
 * Coupon read from JSON, with value, code, status, validity, usage limits and the cinemas, cities
 * and films it is restricted to. One object can also act as a container whose normal_coupons and
 * limited_coupons lists hold further coupons.
 */
package us.melretix.biketicket.model;

import java.util.List;

public class Coupon implements java.io.Serializable {
    /**
     * Prints only name, value and code, leaving out the id, limits and restriction lists.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "name='" + name + '\'' +
                ", value=" + value +
                ", code='" + code + '\'' +
                '}';
    }

    public String name;
    public int id;

    public int status;
    public long valid_time;

    public String code;
    public double value;
    public String restricted_ticket_count;
    public String restricted_amount;
    public String description;
    public long updated_at;
    public List<Coupon> normal_coupons;
    public List<Coupon> limited_coupons;
    public List<RestrictCinema> restricted_cinemas;
    public List<RestrictedCity> restricted_cities;
    public List<RestrictedFilm> restricted_films;
    /**
     * Starts true at construction; Gson calls the no-arg constructor, so the true default survives
     * when the JSON has no isCanUse key.
     */
    public boolean isCanUse=true;

    public class RestrictCinema {
        public String cinema_id;
        public String cinema_name;
    }

    public class RestrictedCity {
        public String city_id ;
        public String city_name ;
    }

    public class RestrictedFilm {
        public String film_id;
        public String film_name;
    }
}
