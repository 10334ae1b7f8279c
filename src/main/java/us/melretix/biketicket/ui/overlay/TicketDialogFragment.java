/*
 * Shows an overlay listing the show tags for one ticket type, passed in through newInstance's
 * arguments. onCreateView reads the type, makes a tap on the backdrop close the overlay, and asks
 * HoishowAPI for the tags; the reply fills both the tags field and the list rows. Tapping a row
 * opens HoishowTagListActivity with that row's index, the ticket type, the tag's name and the
 * whole tag list, then removes the overlay.
 */
package us.melretix.biketicket.ui.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.Tag;
import us.melretix.biketicket.ui.hoishow.HoishowTagListActivity;

/** An overlay with the tags of a kind of show; a tag opens the shows of that tag. */
public class TicketDialogFragment extends BaseFragment {
    private String ticketType;
    /**
     * Starts empty and is replaced whole by the parsed reply; row positions index into it because
     * the row names are built from it in the same order.
     */
    private List<Tag> tags = new ArrayList<>();

    public static TicketDialogFragment newInstance(String ticketType) {
        TicketDialogFragment fragment = new TicketDialogFragment();
        Bundle args = new Bundle();
        args.putString("ticket_type", ticketType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type is read from the arguments, which survive the fragment being recreated, so
        // newInstance is the way to supply it.
        ticketType = getArguments().getString("ticket_type");
        View root = inflater.inflate(R.layout.overlay_ticket_dialog, container, false);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        final ListView tagList = (ListView) root.findViewById(R.id.ticket_tag_list);
        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HoishowTagListActivity.start((BaseActivity) getActivity(), position, ticketType,
                        tags.get(position).name, tags);
                close();
            }
        });
        // The reply may arrive after the overlay was removed, which is why onFailure checks
        // isAdded before showing a toast.
        HoishowAPI.hoishowTags(new RestResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                tags = new Gson().fromJson(response, new TypeToken<List<Tag>>() {
                }.getType());
                List<String> names = new ArrayList<>();
                for (Tag tag : tags) {
                    names.add(tag.name);
                }
                // Each tag name becomes a one-line row, with the adapter built on the list's own
                // context.
                tagList.setAdapter(new ArrayAdapter<>(tagList.getContext(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if (isAdded()) {
                    showShortToast("网络请求失败，请重试！");
                }
            }
        });
        return root;
    }

    public void close() {
        // The removal goes through the fragment manager holding this overlay; commit is carried
        // out asynchronously on the main thread.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
