package us.melretix.biketicket.api;

/** A refused or failed request, as BaseCallback.onError gets it. */
public class HttpError {
}
