/*
 * Carries the film lists for the hot and coming tabs, or, through the second constructor, a
 * refresh or error signal with empty lists.
 */
package us.melretix.biketicket.film;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.model.Film;

public class FilmEvent {
    public final List<Film> hot;
    public final List<Film> coming;
    public final boolean requestRefresh;
    public final boolean errors;

    /**
     * The lists are stored as given, so they may be null.
     */
    public FilmEvent(List<Film> hot, List<Film> coming) {
        this.hot = hot;
        this.coming = coming;
        this.requestRefresh = false;
        this.errors = false;
    }

    public FilmEvent(boolean requestRefresh, boolean errors) {

        this.requestRefresh = requestRefresh;
        this.hot = new ArrayList<>();
        this.coming = new ArrayList<>();

        this.errors = errors;
    }

}
