package us.melretix.biketicket.ui.overlay;

import us.melretix.biketicket.common.BaseFragment;

/** A page laid over a screen's content; close() takes it away. */
public class InfoFragment extends BaseFragment {

    public void close() {
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
