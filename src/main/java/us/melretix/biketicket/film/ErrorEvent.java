/*
 * An empty class with no fields, so an instance carries nothing but its type.
 */
package us.melretix.biketicket.film;

public class ErrorEvent {
}
