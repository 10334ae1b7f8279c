/*
 * Holds constant integer IDs that name the app's two menu resources.
 */
package us.melretix.biketicket;

public final class R$menu {
	public static final int menu_advertising=0x7f0f0000;
	public static final int menu_main=0x7f0f0001;

}
