package us.melretix.biketicket.ui.hoishow;

import android.view.KeyEvent;
import android.view.View;

/**
 * The address stays one line: the enter key is not typed into it.
 */
class AddressKeyListener implements View.OnKeyListener {
    final HoishowAddressActivity activity;

    AddressKeyListener(HoishowAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
