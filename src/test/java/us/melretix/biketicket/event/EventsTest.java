/*
 * Drives the event screens against a stub backend that TestBackend starts before each test and
 * stops after it. The screens covered are the event list, the event detail page with its web view,
 * and a menu page web fragment. Event objects are parsed with Gson from the backend's own JSON, so
 * tests use the data the screens load. Most checks pass a link to the shadowed WebViewClient's
 * shouldOverrideUrlLoading and then read which URL was loaded or which activity was started. Join
 * behaviour depends on login state set through TestBackend.login or LocalUser.clearUser.
 */
package us.melretix.biketicket.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import us.melretix.biketicket.R;
import us.melretix.biketicket.activity.DynamicFragment;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.film.FilmDetailsActivity;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.tickets.TestBackend;
import us.melretix.biketicket.ui.main.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Fetches and parses one event. For example, event(1) reads events/1.json from the backend's
     * API path with key=k.
     */
    private Event event(int id) throws Exception {
        return new Gson().fromJson(TestBackend.page(backend.baseUri() + BackendServer.API + "events/" + id + ".json?key=k"), Event.class);
    }

    /**
     * The position is a child index, so this reads only rows that are already laid out.
     */
    private static TextView title(RecyclerView list, int position) {
        return (TextView) list.getChildAt(position).findViewById(R.id.txt_title);
    }

    @Test
    public void listShowsTheCurrentEventsMarksThemSeenAndOpensOne() throws Exception {
        // the start screen stored the ids of the current events as new
        RuntimeEnvironment.getApplication().getSharedPreferences("events_notify", Context.MODE_PRIVATE)
                .edit().putString("notify", "[\"1\",\"2\"]").commit();
        // The events_notify preferences hold, under notify, a JSON array of event ids still
        // counted as new. Opening the list must clear them.
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_event);
        // Waits until both rows are bound from the backend's reply.
        TestBackend.await(() -> list.getChildCount() == 2);
        assertEquals("骑车看电影", title(list, 0).getText().toString());
        assertEquals("春日音乐节", title(list, 1).getText().toString());
        assertFalse(activity.hasNewEvents());

        // The click goes to the event picture, not the whole row.
        list.getChildAt(1).findViewById(R.id.sdv_event).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the intent the list started, so the Event extra is
        // carried through.
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, next).setup().get();
        assertEquals("春日音乐节", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // The web view loads the web URI plus /events/ and the id, here 2.
        assertEquals(backend.webUri() + "/events/2", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void joinLinkOnTheEventPageJoinsWithTheUsersToken() throws Exception {
        // Logging in through the backend gives LocalUser an api token for the join link.
        TestBackend.login(backend, "13800000001");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("event", event(1))).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView);
        // The page serves the join link with an empty api_token.
        String join = backend.webUri() + "/events/1/join?api_token=";
        assertTrue(TestBackend.page(shadowOf(web).getLastLoadedUrl()).contains(join));

        // True means the client handled the link itself. It reloads the link with the user's token
        // appended, so the link above becomes the same URL ending in api_token= and the token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, join));
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals(join + LocalUser.getInstance().getApiToken(), loaded);
        // The backend answers the tokened join URL with a page confirming the sign-up.
        assertTrue(TestBackend.page(loaded).contains("报名成功"));
    }

    @Test
    public void joinLinkAsksAGuestToLogIn() throws Exception {
        LocalUser.getInstance().clearUser();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("event", event(1))).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView);
        // With no saved user, the same join link starts LoginActivity instead of loading anything.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.webUri() + "/events/1/join?api_token=");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksToAnotherSiteOrWithoutALinkTypeStayInThePage() throws Exception {
        TestBackend.login(backend, "13800000001");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("event", event(1))).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // A link to another host is not intercepted, and the loaded URL stays the same.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://partner.example/join?api_token="));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A link_to_app URL without link_type starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.webUri() + "/link_to_app?film_id=1");
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void toolbarBackClosesTheEventPage() throws Exception {
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("event", event(1))).setup().get();
        detail.findViewById(R.id.left_text).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareOffersWeChatAndSaysWhenItIsNotInstalled() throws Exception {
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("event", event(1))).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView);
        // The page-finished callback is fired by hand, because the test relies on it having run
        // before the share button is used.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        // The right toolbar view is the share button, and it opens a chooser whose first item
        // label is checked.
        detail.findViewById(R.id.toolbar_title_right).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信好友", shadowOf(chooser).getItems()[0].toString());
        // Choosing the second target when its app is missing shows a toast instead of sharing.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("您还未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuPageOpensTheFilmThatAnEventLinksTo() throws Exception {
        // A bare AppCompatActivity hosts the fragment, so nothing else on the page takes part.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DynamicFragment page = DynamicFragment.getInstance(backend.webUri() + "/events");
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Running pending transactions now creates the fragment's view before it is read.
        main.getSupportFragmentManager().executePendingTransactions();
        // The fragment's root view is the WebView itself.
        WebView web = (WebView) page.getView();
        assertEquals(backend.webUri() + "/events", shadowOf(web).getLastLoadedUrl());

        // A link_to_app URL with link_type=film and film_id must open the film screen.
        String film = backend.webUri() + "/link_to_app?link_type=film&film_id=1";
        assertTrue(TestBackend.page(backend.webUri() + "/events/1").contains(film));
        // The link is intercepted and starts FilmDetailsActivity with film_id "1" as a string
        // extra. The web view keeps no history afterwards, so it did not navigate to the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, film));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FilmDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("film_id"));
        assertFalse(page.webViewCanGoBack());
    }
}
