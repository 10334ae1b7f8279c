/*
 * Runs the event list and detail screens from the ui.event package against a stub backend started
 * and stopped around each test. The list must show two events. A row click opens the detail screen
 * titled with that event. Its share action opens a chooser once the event's share picture is
 * ready.
 */
package us.melretix.biketicket.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import us.melretix.biketicket.R;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.tickets.TestBackend;
import us.melretix.biketicket.ui.event.EventDetailActivity;
import us.melretix.biketicket.ui.event.EventListActivity;

@RunWith(RobolectricTestRunner.class)
public class UiEventsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void uiListOpensAnEventThatCanBeShared() throws Exception {
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        // This list uses the event_recycler id.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.event_recycler);
        TestBackend.await(() -> list.getChildCount() == 2);
        // Here the whole row is clicked, not a picture inside it.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        final EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, next).setup().get();
        assertEquals("骑车看电影", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());

        // sharing waits for the event's share picture
        TestBackend.await(() -> {
            // The click is repeated on every poll, because it brings up no dialog until the
            // picture has arrived. Polling stops once a dialog exists.
            detail.findViewById(R.id.bar_share).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // The second chooser item's label is checked.
        assertEquals("微信朋友圈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
    }
}
