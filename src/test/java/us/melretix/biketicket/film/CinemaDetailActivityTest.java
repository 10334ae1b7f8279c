/*
 * Opens the cinema detail screen with a cinema built by FilmTestSupport and checks the shown text,
 * the dial flow and the description screen. No backend is started, so everything shown comes from
 * the Cinema extra.
 */
package us.melretix.biketicket.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import us.melretix.biketicket.R;

@RunWith(RobolectricTestRunner.class)
public class CinemaDetailActivityTest {

    @Test
    public void showsTheCinemaDialsItAndOpensItsDescription() {
        // The phone field holds two numbers separated by a full-width semicolon.
        Intent intent = new Intent().putExtra("cinema", FilmTestSupport.cinema("1", "单车影城(三里屯店)", "010-60000001；010-60000002"));
        CinemaDetailActivity activity = Robolectric.buildActivity(CinemaDetailActivity.class, intent).setup().get();
        TextView phone = (TextView) activity.findViewById(R.id.phone);
        // The screen shows the numbers joined by an ASCII semicolon, so the full-width separator
        // is replaced.
        assertEquals("010-60000001;010-60000002", phone.getText().toString());
        assertTrue(FilmTestSupport.shows(activity, "朝阳区三里屯路19号"));

        phone.performClick();
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser offers one entry per number. Item 1 is the second number, and it gives an
        // ACTION_DIAL intent with a tel: URI.
        shadowOf(numbers).clickOnItem(1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-60000002", dial.getData().toString());

        // The right toolbar view opens the description screen. That screen is built from the
        // intent that was started.
        activity.findViewById(R.id.toolbar_title_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        CinemaDetailDialogActivity dialog = Robolectric.buildActivity(CinemaDetailDialogActivity.class, next).setup().get();
        assertTrue(FilmTestSupport.shows(dialog, "单车影城(三里屯店)"));
        assertTrue(FilmTestSupport.shows(dialog, "三里屯商圈的IMAX影城"));
    }
}
