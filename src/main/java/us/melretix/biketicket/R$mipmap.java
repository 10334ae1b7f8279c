/*
 * Holds the constant integer ID that names the launcher icon mipmap resource.
 */
package us.melretix.biketicket;

public final class R$mipmap {
	public static final int ic_launcher=0x7f030000;

}
