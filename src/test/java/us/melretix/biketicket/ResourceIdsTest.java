/*
 * Checks that the raw integer ids written in the app's code still name the resources they are used
 * as. Two layouts are inflated by number and checked for the views they must hold, one string id
 * is compared by its text with R.string.dialog_info_loading, and one view id is compared with
 * R.id.txt_name. If the generated ids move, these literals no longer match.
 */
package us.melretix.biketicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids that the code writes as literals name the resources they are used as. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void literalIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        View area = LayoutInflater.from(context).inflate(2130968745, null);
        assertTrue(area instanceof CheckBox);
        View seat = LayoutInflater.from(context).inflate(2130968772, null);
        assertTrue(seat.findViewById(2131624599) != null && seat.findViewById(2131624562) != null);
        assertEquals(context.getString(R.string.dialog_info_loading), context.getString(2131165265));
        assertEquals(R.id.txt_name, 2131624548);
    }
}
