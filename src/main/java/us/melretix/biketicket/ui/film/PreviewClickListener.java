package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

/** The preview above the stills grid opens the first still full-screen. */
class PreviewClickListener implements View.OnClickListener {

    private final StagePhotoActivity a;

    PreviewClickListener(StagePhotoActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        if (a.stills != null && a.stills.size() > 0) {
            a.startActivity(new Intent(a, StillsListActivity.class)
                    .putExtra("photos", a.stills.toArray(new String[a.stills.size()]))
                    .putExtra("index", 0));
        }
    }
}
