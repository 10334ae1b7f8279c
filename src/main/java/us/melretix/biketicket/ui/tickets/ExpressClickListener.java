/*
 * Toggles the shipping details for the ticket order.
 */
package us.melretix.biketicket.ui.tickets;

import android.support.v4.content.ContextCompat;
import android.view.View;

import us.melretix.biketicket.R;

/** 展开或收起物流详情 */
class ExpressClickListener implements View.OnClickListener {
    final MyHoishowTicketDetailActivity activity;

    ExpressClickListener(MyHoishowTicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no shipping record, or a record with no entries, there is nothing to expand, so the
        // tap does nothing.
        if (activity.expressInfo == null || activity.expressInfo.data == null || activity.expressInfo.data.isEmpty()) {
            return;
        }
        // The layout's visibility is the open state. The full details and the one-line status swap
        // places, and the arrow points up while the details are open.
        boolean open = activity.expressInfoLayout.getVisibility() != View.VISIBLE;
        activity.expressInfoLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        activity.expressStatusText.setVisibility(open ? View.GONE : View.VISIBLE);
        activity.expressMoreIcon.setImageDrawable(ContextCompat.getDrawable(activity, open ? R.drawable.arrow_up_icon : R.drawable.arrow_down_icon));
    }
}
