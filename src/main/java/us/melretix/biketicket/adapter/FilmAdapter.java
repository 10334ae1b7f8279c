/*
 * Shows a vertical list of films as poster cards followed by one footer row whose layout the
 * caller supplies. The item count is the film count plus one, and getItemViewType marks the last
 * position as the footer; onCreateViewHolder then inflates either the card layout or the footer
 * layout. onBindViewHolder fills only film rows. In coming mode it also shows the release date,
 * and in both modes a poster tap opens FilmDetailsActivity with the film and the mode flag.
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
import us.melretix.biketicket.film.FilmDetailsActivity;
import us.melretix.biketicket.model.Film;
import us.melretix.biketicket.util.Formatter;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class FilmAdapter extends RecyclerView.Adapter<FilmAdapter.ViewHolder> {

    /**
     * Read directly on every count, type and bind call, so a caller that changes it must also
     * notify the adapter.
     */
    public List<Film> dataset;
    private int footerLayoutId;
    Context context;
    boolean isComing;
    public final static int ITEM_TYPE_NORMAL=0;
    public final static int ITEM_TYPE_FOOTER=1;
    /**
     * footerLayoutId is the layout inflated for the trailing row; isComing decides whether rows
     * show a show date and is forwarded to the details screen.
     */
    public FilmAdapter(List<Film> dataset, Context context, boolean isComing,int footerLayoutId) {
        super();
        this.dataset = dataset;
        this.context = context;
        this.isComing = isComing;
        this.footerLayoutId=footerLayoutId;
    }

    /**
     * Film rows occupy positions 0 to size-1, so the only position past that is the footer. With 3
     * films, positions 0 to 2 are cards and position 3 is the footer.
     */
    private boolean isFooterViewPosition(int position) {
        if (position > dataset.size() - 1) return true;//这里判断是否添加了footerview
        return false;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields a count of 1, so the footer alone is shown.
        return dataset.size() + 1;//这里加1是因为增加了footerview
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterViewPosition(position)) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer holder has no film fields to fill, so binding skips it entirely.
        if (!isFooterViewPosition(position)) {
            final Film film = dataset.get(position);
            holder.mTextView.setText(film.name);
            holder.mEnglish.setText(film.english_name);
            // Only coming-mode rows reveal the date field and set it from show_date.
            if (isComing) {
                holder.playTime.setVisibility(View.VISIBLE);
                holder.playTime.setText(Formatter.formatDate(film.show_date));
            }
            // The poster URI is built by UIHelper from the hposter value rather than parsed
            // directly.
            Uri fixPosterUri = new UIHelper(context).getFixPosterUri(film.hposter);
            holder.mImage.setImageURI(fixPosterUri);
            // The listener captures this row's film, so a tap opens details for the film bound at
            // that moment.
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FilmDetailsActivity.class);
                    intent.putExtra("details", film);
                    intent.putExtra("coming",isComing);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case ITEM_TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_film_list_cardview, parent, false);
                break;
            case ITEM_TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(footerLayoutId, parent, false);
                break;
            // Unknown view types fall back to the normal card layout.
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_film_list_cardview, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        @ViewInject(R.id.txt_name)
        public TextView mTextView;
        @ViewInject(R.id.img_film_poster)
        public SimpleDraweeView mImage;
        @ViewInject(R.id.item_film_english_name_textView)
        public TextView mEnglish;
        @ViewInject(R.id.item_film_show_time_textView)
        public TextView playTime;

        public ViewHolder(View v) {
            super(v);
            // Hands the holder and its root view to ViewUtils.inject, whose fields carry the
            // layout ids in their @ViewInject annotations.
            ViewUtils.inject(this,v);

        }
    }

}
