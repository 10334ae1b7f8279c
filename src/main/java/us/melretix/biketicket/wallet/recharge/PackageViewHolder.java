/*
 * Holds one recharge-package grid cell. The amount button is injected from the item view in the
 * constructor, so it is ready before onBindViewHolder sets its text and click handler.
 */
package us.melretix.biketicket.wallet.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import us.melretix.biketicket.R;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

class PackageViewHolder extends RecyclerView.ViewHolder {

    final RechargePackageAdapter adapter;

    @ViewInject(R.id.btn_amount)
    Button value;

    public PackageViewHolder(RechargePackageAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        ViewUtils.inject(this, itemView);
    }
}
