/*
 * One screening, with its film, cinema, id, show time, hall, play type, language and feature, and
 * two prices kept as strings.
 */
package us.melretix.biketicket.model;

public class Show {

    public Film film;
    public Cinema cinema;
    public String id;
    public long show_time;
    public String hall_type;
    public String hall_name;
    public String play_type;
    public String language;
    public String feature;
    public String cinema_price;
    public String danche_price;

}
