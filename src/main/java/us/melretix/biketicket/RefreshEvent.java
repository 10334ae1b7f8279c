package us.melretix.biketicket;

/** EventBus event: the user pulled a list to refresh it. */
public class RefreshEvent {
}
