/*
 * Event carrying an int scroll target. The two constants name the known targets, but the
 * constructor accepts any int.
 */
package us.melretix.biketicket.model;

public class ScrollEvent {

    public static final int SCROLL_TO_FILM = 1;
    public static final int SCROLL_TO_CINEMA = 2;

    private int scrollPosition;

    public ScrollEvent(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }
}
