/*
 * When the user agrees, returns RESULT_OK with "isChecked" set to true and closes the protocol
 * screen. The screen that started it for a result receives the extra.
 */
package us.melretix.biketicket.ui.film;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ProtocolAgreeClickListener implements View.OnClickListener {
  final ReadProtocolActivity activity;

  ProtocolAgreeClickListener(ReadProtocolActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("isChecked", true));
    activity.finish();
  }
}
