/*
 * Shows shows as poster cards with a fixed footer row after them, and opens HoishowDetailActivity
 * with the show id when a poster is tapped. The list is empty, without even the footer, when the
 * data is null or has no entries. resetData swaps in a new list and redraws. getItemViewType marks
 * the position past the last show as the footer so that onCreateViewHolder inflates the footer
 * layout there.
 */
package us.melretix.biketicket.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.ui.hoishow.HoishowDetailActivity;
import us.melretix.biketicket.model.Hoishow;

public class HoishowAdapter extends RecyclerView.Adapter<HoishowAdapter.ViewHolder> {
    Context context;
    List<Hoishow> hoishowList;
    /**
     * These values are what onCreateViewHolder switches on to choose between card and footer
     * layouts.
     */
    public final static int ITEM_TYPE_NORMAL=0;
    public final static int ITEM_TYPE_FOOTER=1;
    public HoishowAdapter(List<Hoishow> hoishowList, Context context) {
        this.hoishowList = hoishowList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType){
            case ITEM_TYPE_NORMAL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_hoishow__card, parent, false);
                break;
            case ITEM_TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_footer, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_hoishow__card, parent, false);
                break;
        }

        return new ViewHolder(v);
    }

    private boolean isFooterViewPosition(int position) {
        // Positions from 0 to size-1 are shows, and the single position after them is the footer.
        if (position > hoishowList.size() - 1) return true;//这里判断是否添加了footerview
        return false;
    }

    @Override
    public int getItemCount() {
        // With 4 shows the count is 5, with the footer at position 4. A null or empty list gives
        // 0, so no footer appears.
        if (hoishowList != null && hoishowList.size() != 0) return hoishowList.size() + 1;//这里加1是因为增加了footerview
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterViewPosition(position)) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_NORMAL;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        if (!isFooterViewPosition(position)){
            holder.textViewName.setText(hoishowList.get(position).name);
            // Here the poster string is parsed as given, with no URI adjustment.
            holder.imageView.setImageURI(Uri.parse(hoishowList.get(position).poster));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, HoishowDetailActivity.class);
                    // The listener reads the list again at tap time, using the position it was
                    // bound with.
                    intent.putExtra("hoishowId",hoishowList.get(position).id);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Replaces the list reference and redraws; the count logic above covers a null list.
     */
    public void resetData(List<Hoishow> hoishowList){
        this.hoishowList=hoishowList;
        notifyDataSetChanged();
    }
    /**
     * The footer layout passes through this holder too; findViewById returns null for ids that
     * layout lacks, and those fields are never touched because binding skips the footer.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
         SimpleDraweeView imageView;
         TextView textViewName;


        public ViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.txt_name);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_film_poster);
        }

    }
}
