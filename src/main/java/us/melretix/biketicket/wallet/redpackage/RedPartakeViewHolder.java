/*
 * Holds the four views of one participant row. ViewUtils.inject fills each @ViewInject field by
 * its id from the inflated row, and the adapter keeps the holder as the row's tag so recycled rows
 * skip the lookups.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

class RedPartakeViewHolder {

    final SendTypeRedEnvelopeActivity activity;

    @ViewInject(R.id.red_user_portrait)
    SimpleDraweeView red_user_portrait;

    @ViewInject(R.id.red_in_name)
    TextView red_in_name;

    @ViewInject(R.id.in_red_get_msg)
    TextView in_red_get_msg;

    @ViewInject(R.id.in_red_time)
    TextView in_red_time;

    public RedPartakeViewHolder(SendTypeRedEnvelopeActivity activity, View view) {

        this.activity = activity;


        // Runs after inflation, since the fields stay unset until injection finds them inside
        // view.
        ViewUtils.inject(this, view);

    }
}
