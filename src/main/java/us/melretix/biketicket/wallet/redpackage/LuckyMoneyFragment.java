/*
 * Fragment showing one list of red packets, received or sent, chosen by the "packageType" argument
 * from getInstance. onCreateView injects the views, then setupViews reads the argument and wires
 * the adapter, and only then does loadData call the matching API. That order matters because
 * loadData reads mPackageType. A successful response is parsed by Gson into a new list and handed
 * to the adapter. A failure shows an error toast, a network toast or a retry screen. Tapping a row
 * opens a detail activity with the packet's out_id.
 */
package us.melretix.biketicket.wallet.redpackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RedPacketAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.LuckyMoney;
import us.melretix.biketicket.ui.wallet.redpackage.CollectLuckyMoneyActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class LuckyMoneyFragment extends BaseFragment {

    @ViewInject(R.id.lucky_money_list)
    private ListView mListView;

    /**
     * Starts empty, so the adapter and the failure handler have a list before the first response.
     * Each successful load replaces this reference instead of filling it, and the new list reaches
     * the adapter through resetData.
     */
    List<LuckyMoney> mRedPacketList = new ArrayList<>();
    String mPackageType;

    LuckyMoneyAdapter mAdapter;

    /**
     * The type travels in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static LuckyMoneyFragment getInstance(String packageType) {
        LuckyMoneyFragment fragment = new LuckyMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("packageType", packageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lucky_money, container, false);
        ViewUtils.inject(this, view);
        setupViews();
        loadData();
        return view;
    }

    private void setupViews() {
        // getArguments() is null for a fragment not built by getInstance, and this line would then
        // throw.
        mPackageType = getArguments().getString("packageType");
        mAdapter = new LuckyMoneyAdapter(getActivity(), mRedPacketList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Reads the same list reference last passed to the adapter, so the position
                // matches the row tapped.
                LuckyMoney redPacket = mRedPacketList.get(position);
                // Case-insensitive here, unlike loadData's exact match: any value other than
                // "collect", ignoring case, opens the send activity.
                if (mPackageType.equalsIgnoreCase("collect")) {
                    intent = new Intent(getActivity(), CollectLuckyMoneyActivity.class);
                } else {
                    intent = new Intent(getActivity(), SendLuckyMoneyActivity.class);

                }
                intent.putExtra("id", redPacket.out_id);

                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Exact, case-sensitive match; any other value loads nothing and the list stays empty.
        if (mPackageType.equals("collect")) {
            loadInRedData();
        } else if (mPackageType.equals("send")) {
            loadOutRedData();
        }
    }

    final void loadInRedData() {
        // The progress fragment fills R.id.fragment_container until either callback removes it.
        showProgressFragment(R.id.fragment_container);

        RedPacketAPI.collectTypeList(mLocalUser.getApiToken(),
                new RestResponseHandler((BaseActivity) getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        removeProgressFragment();

                        Gson gson = new Gson();
                        // Gson returns null for an empty body, and the check below turns that into
                        // an empty list so getCount and the click listener can use it.
                        mRedPacketList = gson.fromJson(responseString,
                                new TypeToken<List<LuckyMoney>>() {}.getType());
                        if (mRedPacketList == null) {
                            mRedPacketList = new ArrayList<>();
                        }
                        mAdapter.resetData(mRedPacketList, "collect");
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        removeProgressFragment();
                        // A non-zero status means the server answered, so its text is shown.
                        // Status 0 is treated as no response: if data is already listed only a
                        // toast appears, otherwise a retry screen reruns this same load.
                        if (statusCode != 0) {
                            showErrorToast(responseString);
                        } else if (mRedPacketList.size() > 0) {
                            showShortToast(getString(R.string.network_is_bad));
                        } else {
                            showRetryFragment(R.id.fragment_container,
                                    new BaseActivity.RetryFragment.OnRetryListener() {
                                        @Override
                                        public void onRetry() {
                                            loadInRedData();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Same flow as loadInRedData, but against the sent-packets endpoint and with the adapter in
     * "send" mode.
     */
    final void loadOutRedData() {
        showProgressFragment(R.id.fragment_container);

        RedPacketAPI.sendTypeList(mLocalUser.getApiToken(),
                new RestResponseHandler((BaseActivity) getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        removeProgressFragment();

                        Gson gson = new Gson();
                        mRedPacketList = gson.fromJson(responseString,
                                new TypeToken<List<LuckyMoney>>() {
                                }.getType());
                        if (mRedPacketList == null) {
                            mRedPacketList = new ArrayList<>();
                        }
                        mAdapter.resetData(mRedPacketList, "send");
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        removeProgressFragment();
                        if (statusCode != 0) {
                            showErrorToast(responseString);
                        } else if (mRedPacketList.size() > 0) {
                            showShortToast(getString(R.string.network_is_bad));
                        } else {
                            showRetryFragment(R.id.fragment_container,
                                    new BaseActivity.RetryFragment.OnRetryListener() {
                                        @Override
                                        public void onRetry() {
                                            loadOutRedData();
                                        }
                                    });
                        }
                    }
                });
    }

}
