/*
 * Lets a GridView show full-width header rows ahead of the caller's adapter items. setAdapter
 * wraps the adapter in HeaderAdapter, which places one row of cells per header before the real
 * items. addHeaderView wraps each view in a FrameLayout sized to the grid's inner width, so the
 * header can span the row. A change in column count at measure time, a new header, or a change in
 * the inner data makes the wrapper recount its cells.
 */
package us.melretix.biketicket.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A GridView whose header views each take a full row above the adapter's items. */
public class HeaderGridView extends GridView {
    /**
     * Holds the FrameLayout wrappers, not the caller's views, in the order they were added; index
     * i is header row i.
     */
    private List<View> headers = new ArrayList<View>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                        - HeaderGridView.this.getPaddingRight();
                // GridView offers each cell only its column width. Forcing an exact width of the
                // grid minus its padding lets the header draw across the whole row, over cells
                // that the spacers leave empty.
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        container.addView(view);
        headers.add(container);
        // Headers added before setAdapter are counted when the wrapper is built; a header added
        // later needs the refresh.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must not be null, because the wrapper registers an observer on it at once.
        headerAdapter = new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The resolved column count can change at measure time, for example with auto-fit, so a
        // stale cached count triggers a recount and a new layout. Math.max keeps the count at 1 or
        // more.
        if (headerAdapter != null && headerAdapter.columns != Math.max(1, getNumColumns())) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    // Each header fills the first cell of its row; the row's other cells are empty spacers of its height.
    private class HeaderAdapter extends BaseAdapter {
        private ListAdapter adapter;
        /**
         * The column count behind all position math; it changes only in notifyDataSetChanged, so
         * positions stay consistent between refreshes.
         */
        private int columns = 1;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            columns = Math.max(1, getNumColumns());
            super.notifyDataSetChanged();
        }

        private int headerCells() {
            // Each header takes a whole row: for example, 2 headers in 3 columns fill positions 0
            // to 5, and inner item 0 sits at position 6.
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps header and spacer views out of recycling, so they are
            // never handed to the inner adapter as convertView.
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and spacer cells are never clickable, which is also why areAllItemsEnabled
            // returns false.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // The row is position / columns: with 3 columns, position 4 is row 1, cell 1, a spacer
            // for the second header.
            final View header = headers.get(position / columns);
            if (position % columns == 0) {
                // The same wrapper view is returned on every call, since one view can only have
                // one parent.
                return header;
            }
            // A new spacer as wide as its cell and as tall as the header, so the whole row takes
            // the header's height; it reads 0 until the header has been measured.
            return new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
        }
    }
}
