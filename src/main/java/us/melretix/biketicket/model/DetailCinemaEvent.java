/*
 * Pairs a film with a list of cinemas as one event object; both are set only by the constructor
 * and the list is stored as given.
 */
package us.melretix.biketicket.model;

import java.util.List;

public class DetailCinemaEvent {

    private Film film;
    private List<Cinema> cinemaList;

    public DetailCinemaEvent(Film film, List<Cinema> cinemaList) {
        this.film = film;
        this.cinemaList = cinemaList;
    }

    public Film getFilm() {
        return film;
    }

    public List<Cinema> getCinemaList() {
        return cinemaList;
    }
}
