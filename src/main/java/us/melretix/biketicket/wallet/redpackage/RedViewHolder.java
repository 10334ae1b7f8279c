/*
 * Caches one list row's status, time, name, amount, avatar and count views. They are injected by
 * annotation from the given row view, so RedAdapter looks them up once per inflated row rather
 * than on every bind.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

class RedViewHolder {
    @ViewInject(R.id.status_text_view)
    TextView statusTextView;
    @ViewInject(R.id.time_text_view)
    TextView timeTextView;
    @ViewInject(R.id.name_text_view)
    TextView nameTextView;
    @ViewInject(R.id.amount_text_view)
    TextView amountTextView;
    @ViewInject(R.id.avatar_simple_view)
    SimpleDraweeView avatarImageView;
    @ViewInject(R.id.get_text_view)
    TextView getTextView;

    final RedAdapter adapter;

    /**
     * The view passed here must be the inflated row layout that contains every annotated id.
     */
    public RedViewHolder(RedAdapter adapter, View view) {
        this.adapter = adapter;
        ViewUtils.inject(this, view);
    }
}
