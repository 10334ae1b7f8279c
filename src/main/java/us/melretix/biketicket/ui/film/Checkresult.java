package us.melretix.biketicket.ui.film;

/** The backend's answer about the user's Pufa card: SUCCESS with the card, or none bound. */
public class Checkresult {
    public static final int SUCCESS = 1;

    public int result;
    public String cardId;
}
