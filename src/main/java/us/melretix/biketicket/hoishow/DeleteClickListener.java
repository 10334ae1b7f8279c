/*
 * Reports a delete-button click to the adapter's item listener, with the row position captured
 * when the row was bound; clicks are dropped while no listener is set.
 */
package us.melretix.biketicket.hoishow;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final TicketsAdapter adapter;
    final int position;

    DeleteClickListener(TicketsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mListener != null) {
            adapter.mListener.OnItemClick(v, position);
        }
    }
}
