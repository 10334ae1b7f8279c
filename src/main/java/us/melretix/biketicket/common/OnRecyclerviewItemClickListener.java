/*
 * Callback for a tap on a RecyclerView row, given the tapped view and its position.
 */
package us.melretix.biketicket.common;

import android.view.View;

public interface OnRecyclerviewItemClickListener {

    void OnItemClick(View view, int position);
}
