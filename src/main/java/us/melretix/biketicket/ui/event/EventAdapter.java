/*
 * Shows the activity's events as cards with a title and a cover, reading activity.events on each
 * call so the list can be replaced. Tapping a card opens EventDetailActivity with that Event as
 * the "event" extra.
 */
package us.melretix.biketicket.ui.event;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    final EventListActivity activity;

    EventAdapter(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return activity.events.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Event event = activity.events.get(position);
        holder.titleText.setText(event.title);
        // The drawee view loads the cover image from the parsed URI.
        holder.coverImage.setImageURI(Uri.parse(event.cover));
        // The listener is set on every bind because holders are recycled across positions; it
        // captures this position's event.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, EventDetailActivity.class).putExtra("event", event));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.txt_title)
        TextView titleText;
        @ViewInject(R.id.sdv_event)
        SimpleDraweeView coverImage;

        ViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
