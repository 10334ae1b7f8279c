package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

/** Opens the Pufa protocol, whose agreement comes back for request 591. */
class CheckImageClickListener implements View.OnClickListener {
  final VerifyIdentityActivity activity;

  CheckImageClickListener(VerifyIdentityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startActivityForResult(new Intent(activity, ReadProtocolActivity.class), 591);
  }
}
