/*
 * Immutable value holding a city's id and name, both set once.
 */
package us.melretix.biketicket.film;

public class CityEvent {
	public final String id;
	public final String name;

	public CityEvent(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
