/*
 * Plain holder for one app menu entry: a name, a key with its value, and an icon URL.
 */
package us.melretix.biketicket.model;

public class AppMenu {
    public String name;
    public String key;
    public String value;
    public String icon_url;
}
