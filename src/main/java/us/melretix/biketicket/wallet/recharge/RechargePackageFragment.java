/*
 * Loads the recharge packages from the server and shows them in a two-column grid. onCreate sends
 * the request before the view exists, and onCreateView injects mGrid. onResume sets the layout
 * manager and reattaches mAdapter, which stays null until a response arrives. onSuccess parses the
 * JSON array, builds a new RechargePackageAdapter and sets it on the grid directly. onFailure does
 * nothing, so a failed request leaves the grid empty.
 */
package us.melretix.biketicket.wallet.recharge;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RechargeAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.Rechage;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class RechargePackageFragment extends BaseFragment {

    RecyclerView.Adapter mAdapter;

    @ViewInject(R.id.grid_view)
    RecyclerView mGrid;

    public RechargePackageFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to BaseActivity, so this fragment must be placed in one, such
        // as RechargeActivity.
        RechargeAPI.getPackets(mLocalUser.get().api_token, new RestResponseHandler((BaseActivity) getActivity()) {

            @Override
            public boolean debug() {
                return true;
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable e) {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // Rechage.Package objects.
                ArrayList<Rechage.Package> packages = new Gson().fromJson(content, new TypeToken<ArrayList<Rechage.Package>>() {
                }.getType());
                mAdapter = new RechargePackageAdapter(RechargePackageFragment.this, getActivity(), packages);
                mGrid.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recharge_package_fragment_layout, container, false);
        ViewUtils.inject(this, v);
        mGrid.setSelected(false);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new two-column GridLayoutManager is set on each resume; the grid needs a layout
        // manager before it can lay out items.
        mGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // mAdapter outlives the view, so setting it here restores the list on a recreated grid.
        mGrid.setAdapter(mAdapter);
    }
}
