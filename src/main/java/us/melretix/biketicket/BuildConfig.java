package us.melretix.biketicket;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
