/*
 * Feeds a grid with every still but the first, shifting each grid position up by one into the
 * still list. A tap on a cell opens StillsListActivity with the whole list and that still's index
 * in it. setStills swaps the list and refreshes the grid.
 */
package us.melretix.biketicket.ui.film;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import us.melretix.biketicket.R;

/** The stills after the first (which the preview above the grid shows); a tap opens it full-screen. */
class StillsAdapter extends BaseAdapter {

    private final Context context;
    private final StagePhotoActivity activity;
    private List<String> stills;

    StillsAdapter(Context context, StagePhotoActivity activity, List<String> stills) {
        this.context = context;
        this.activity = activity;
        this.stills = stills;
    }

    void setStills(List<String> stills) {
        this.stills = stills;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is one less than the list size, so a list of 5 gives 4 cells, and a null or
        // empty list gives none.
        return stills != null && stills.size() > 0 ? stills.size() - 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Grid position 0 maps to still 1.
        return stills.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_gridview_item, parent, false);
        }
        // The cast works only if the inflated layout's root is a SimpleDraweeView.
        SimpleDraweeView posterView = (SimpleDraweeView) convertView;
        posterView.setImageURI(Uri.parse(stills.get(position + 1)));
        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is sent, so the index is position + 1: grid cell 2 opens still 3.
                activity.startActivity(new Intent(activity, StillsListActivity.class)
                        .putExtra("photos", stills.toArray(new String[stills.size()]))
                        .putExtra("index", position + 1));
            }
        });
        return convertView;
    }
}
