/*
 * Holds an array of play-date strings.
 */
package us.melretix.biketicket.model;

public class PlayDate {
    public String[] play_date_list;
}
