package us.melretix.biketicket.hoishow;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;

/** The stand-in backend for the shows tests, and a wait for its answers. */
public class HoishowBackend {

    /** A plain screen that hosts a fragment as the main screen does. */
    public static class HostActivity extends BaseActivity {
    }

    /** A host screen with the fragment added as the main screen adds it. */
    public static HostActivity host(Fragment fragment) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // commit() only queues the transaction; executePendingTransactions() runs it now, so the
        // fragment's view exists when host() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    public static BackendServer start(String cityId) throws Exception {
        BackendServer backend = BackendServer.start();
        // The addresses are set before BaseAPI.initUri runs, so that the API is pointed at this
        // backend.
        LocalUser.getInstance().setBaseUri(backend.baseUri(), backend.webUri());
        BaseAPI.initUri();
        LocalUser.getInstance().setCityID(cityId);
        return backend;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The loop waits at most 2000 rounds of 10 ms, about 20 seconds.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
