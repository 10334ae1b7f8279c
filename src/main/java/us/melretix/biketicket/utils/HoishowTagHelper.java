/*
 * Replaces a container's labels with fresh TextViews for a show. The recommended label appears
 * only when showTop is set and the show is top. One ticket label is added for E_TICKET or for
 * R_TICKET, and a seat label for a selectable seat type.
 */
package us.melretix.biketicket.utils;

import android.view.ViewGroup;
import android.widget.TextView;

import us.melretix.biketicket.model.Hoishow;

/** The labels of a show: recommended, ticket type, seat choice. */
public class HoishowTagHelper {

    public static void bindTags(ViewGroup container, Hoishow hoishow, boolean showTop) {
        container.removeAllViews();
        if (showTop && hoishow.isTop) {
            addTag(container, "推荐");
        }
        if ("E_TICKET".equals(hoishow.ticketType)) {
            addTag(container, "电子票");
        } else if ("R_TICKET".equals(hoishow.ticketType)) {
            addTag(container, "纸质票");
        }
        if (Hoishow.SEAT_TYPE_SELECTABLE.equals(hoishow.seatType)) {
            addTag(container, "选座");
        }
    }

    private static void addTag(ViewGroup container, String text) {
        TextView tag = new TextView(container.getContext());
        // The horizontal padding is 4 dp, converted to pixels for the screen density.
        int padding = ViewInjector.dpToPx(container.getContext(), 4);
        tag.setPadding(padding, 0, padding, 0);
        tag.setText(text);
        container.addView(tag);
    }
}
