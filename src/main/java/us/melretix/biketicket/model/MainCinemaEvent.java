/*
 * Event object carrying only a list of cinemas, set once in the constructor and stored as given.
 */
package us.melretix.biketicket.model;

import java.util.List;

public class MainCinemaEvent {

    private List<Cinema> cinemaList;

    public MainCinemaEvent(List<Cinema> cinemaList) {
        this.cinemaList = cinemaList;
    }

    public List<Cinema> getCinemaList() {
        return cinemaList;
    }
}
