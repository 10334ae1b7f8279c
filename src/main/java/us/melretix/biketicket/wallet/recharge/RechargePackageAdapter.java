/*
 * Binds the fetched recharge packages to grid cells, each showing the package name on a button.
 * The constructor copies the given list's elements into its own items list, so later additions to
 * or removals from the caller's list do not show here. A click restyles the button by its pressed
 * state and starts RechargePaymentActivity from the owning fragment, with the package id under
 * "id".
 */
package us.melretix.biketicket.wallet.recharge;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.util.BikeLog;

class RechargePackageAdapter extends RecyclerView.Adapter<PackageViewHolder> {

    final RechargePackageFragment fragment;

    ArrayList<Rechage.Package> items = new ArrayList<>();

    public RechargePackageAdapter(RechargePackageFragment fragment,FragmentActivity activity, ArrayList<Rechage.Package> packages) {
        this.fragment = fragment;
        items.clear();
        items.addAll(packages);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PackageViewHolder holder, int position) {
        final Rechage.Package pkg = items.get(position);
        holder.value.setText(String.valueOf(pkg.name));

        // A new listener is set on every bind, so a recycled holder always opens the package
        // captured for its current position.
        holder.value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BikeLog.d("sample.dev", "onclick");
                // isPressed selects the plain background and white text while the button reads as
                // pressed, and the shadow variants otherwise.
                holder.value.setBackgroundResource(view.isPressed() ? R.drawable.fbutton_green_sea : R.drawable.fbutton_green_sea_shadow);
                holder.value.setTextColor(fragment.getResources().getColor(view.isPressed() ? R.color.fbutton_white : R.color.fbutton_white_shadow));
                Intent intent = new Intent(fragment.getActivity(), RechargePaymentActivity.class);
                intent.putExtra("id", pkg.id);
                // The fragment starts the activity, so the launch goes through the fragment's host
                // activity.
                fragment.startActivity(intent);
            }
        });
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_package_item, parent, false);
        return new PackageViewHolder(this, v);
    }
}
