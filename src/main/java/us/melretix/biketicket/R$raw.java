/*
 * Holds constant integer IDs naming four raw resources, each a distinct value for lookups.
 */
package us.melretix.biketicket;

public final class R$raw {
	public static final int ic_has_new_events=0x7f060000;
	public static final int loading=0x7f060001;
	public static final int movie_video=0x7f060002;
	public static final int show_video=0x7f060003;

}
