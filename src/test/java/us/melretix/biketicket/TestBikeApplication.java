package us.melretix.biketicket;

import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.melretix.biketicket.api.BaseAPI;

/**
 * The application as the tests run it (robolectric.properties): BikeApplication, whose API client sends one
 * request at a time. loopj hands its one HttpContext to every request, and httpclient 4.5, which stands in
 * for Android's org.apache.http here, reads the connection back from it: two requests at once can read each
 * other's, and one fails with "Connection has been shut down". The stand-in backend answers one at a time anyway.
 */
public class TestBikeApplication extends BikeApplication {

    /**
     * One thread for every request in the process. Static, so all application instances in a test
     * run share it.
     */
    private static final ExecutorService ONE_AT_A_TIME = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        // The pool is swapped after super.onCreate. The "http" field is read by name, so renaming
        // it fails only at run time.
        super.onCreate();
        ((AsyncHttpClient) ReflectionHelpers.getStaticField(BaseAPI.class, "http")).setThreadPool(ONE_AT_A_TIME);
    }
}
