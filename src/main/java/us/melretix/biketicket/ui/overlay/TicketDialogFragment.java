package us.melretix.biketicket.ui.overlay;

import android.os.Bundle;

/** The overlay of a show type's tickets. */
public class TicketDialogFragment extends InfoFragment {

    public static TicketDialogFragment newInstance(String ticketType) {
        TicketDialogFragment fragment = new TicketDialogFragment();
        Bundle args = new Bundle();
        args.putString("ticket_type", ticketType);
        fragment.setArguments(args);
        return fragment;
    }
}
