/*
 * Pages through coupons as the list scrolls. Nothing loads while a page is loading, in pay mode,
 * or after the last page.
 */
package us.melretix.biketicket.ui.coupon;

import android.support.v7.widget.RecyclerView;

/** Loads the next page of coupons when the list is scrolled to its end. */
class CouponScrollListener extends RecyclerView.OnScrollListener {
    final CouponListActivity activity;

    CouponScrollListener(CouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (activity.isLoading || activity.isPay || activity.currentPage >= activity.totalPages) {
            return;
        }
        if (activity.layoutManager.findLastVisibleItemPosition() >= activity.adapter.getItemCount() - 1) {
            // isLoading is set before the request so repeated scroll events start only one load;
            // from page 1 of 3 this loads page 2.
            activity.isLoading = true;
            activity.loadCoupons(++activity.currentPage);
        }
    }
}
