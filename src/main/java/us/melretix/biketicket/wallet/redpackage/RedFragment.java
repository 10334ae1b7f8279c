/*
 * Shows a list of red packets, either received ("in") or sent ("out"), depending on a "type"
 * argument. getInstance stores the type; onCreateView injects the ListView, setupViews reads the
 * type and binds the adapter, and then one of two loaders fetches the list with the local user's
 * api_token. Each loader parses the JSON reply with Gson and resets the adapter with it. Tapping a
 * row opens a collect or send-type detail screen, passing the packet's out_id. The loaders and the
 * click handler share redPacketList, so rows are looked up in the same list last given to the
 * adapter.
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
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.RedPacket;
import us.melretix.biketicket.ui.wallet.redpackage.CollectLuckyMoneyActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class RedFragment extends BaseFragment {

    String type;

    /**
     * The type travels in the arguments bundle rather than a field so the framework can restore it
     * when it recreates the fragment; setupViews reads it back under the same "type" key.
     */
    public static RedFragment getInstance(String type){
        RedFragment fragment = new RedFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @ViewInject(R.id.listview)
    private ListView listView;
    RedAdapter inRedAdapter;
    /**
     * Starts as an empty list so that the adapter constructor and the size check in onFailure have
     * a non-null list before any response arrives.
     */
    List<RedPacket> redPacketList = new ArrayList<>();

    final void loadInRedData(){
        showProgressFragment(R.id.content_container);
        RedPacketAPI.collectTypeList(LocalUser.getInstance().get().api_token, new RestResponseHandler((BaseActivity)getActivity()) {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                removeProgressFragment();
                // A nonzero status means the server answered, so its body is shown as the error.
                // Zero is handled as a network failure: if rows are already shown, only a toast
                // appears; otherwise a retry screen replaces the content and runs this same loader
                // again.
                if (statusCode != 0) {
                    showErrorToast(response);
                } else {
                    if (redPacketList.size() > 0) {
                        showShortToast(getString(R.string.common_network_error));
                    } else {
                        showRetryFragment(R.id.content_container, new BaseActivity.RetryFragment.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadInRedData();
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();
                redPacketList = new Gson().fromJson(response,new TypeToken<List<RedPacket>>(){}.getType());
                // Gson gives null when the body holds no JSON value; using an empty list instead
                // keeps the later size() and get(position) calls from failing.
                if (redPacketList == null) {
                    redPacketList = new ArrayList<>();
                }
                // The "in" label tells the adapter which list it holds; loadOutRedData passes
                // "out" instead.
                inRedAdapter.resetData(redPacketList,"in");
            }
        });
    }

    /**
     * Same flow as loadInRedData, but it fetches sent packets with sendTypeList, tags them "out",
     * and its retry runs this method.
     */
    final void loadOutRedData(){
        showProgressFragment(R.id.content_container);
        RedPacketAPI.sendTypeList(LocalUser.getInstance().get().api_token, new RestResponseHandler((BaseActivity)getActivity()) {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                removeProgressFragment();
                if (statusCode != 0) {
                    showErrorToast(response);
                } else {
                    if (redPacketList.size() > 0) {
                        showShortToast(getString(R.string.common_network_error));
                    } else {
                        showRetryFragment(R.id.content_container, new BaseActivity.RetryFragment.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadOutRedData();
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                removeProgressFragment();
                redPacketList = new Gson().fromJson(response,new TypeToken<List<RedPacket>>(){}.getType());
                if (redPacketList == null) {
                    redPacketList = new ArrayList<>();
                }
                inRedAdapter.resetData(redPacketList,"out");
            }
        });
    }

    private void setupViews() {
        // This has to run after ViewUtils.inject, because listView is only set by injection. type
        // must also be set before any row click reads it.
        type = getArguments().getString("type");
        inRedAdapter = new RedAdapter(getActivity(), redPacketList);
        listView.setAdapter(inRedAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes redPacketList, which every successful load replaces with the
                // same list handed to resetData.
                RedPacket redPacket = redPacketList.get(position);
                Intent intent;
                // Any type other than "in" (ignoring case) opens the send-type screen; both
                // screens get out_id under the "id" extra.
                if (type.equalsIgnoreCase("in")){
                   intent = new Intent(getActivity(), CollectLuckyMoneyActivity.class);
                }else {
                    intent = new Intent(getActivity(), SendTypeRedEnvelopeActivity.class);
                }
                intent.putExtra("id",redPacket.out_id);
                startActivity(intent);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_red, container, false);
        ViewUtils.inject(this,mainView);
        setupViews();
        // Unlike the click handler, this match is case-sensitive; a type that equals neither "in"
        // nor "out" loads nothing, and the list stays empty.
        if (type.equals("in")){
            loadInRedData();
        }else if (type.equals("out")){
            loadOutRedData();
        }
        return mainView;
    }




}
