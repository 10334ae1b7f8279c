package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.view.View;

/** The preview above the stills grid opens the first still full-screen. */
class PreviewClickListener implements View.OnClickListener {

    /**
     * Reads the activity's stills list when clicked.
     */
    private final StagePhotoActivity activity;

    PreviewClickListener(StagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no stills loaded, or none at all, the click does nothing.
        if (activity.stills != null && activity.stills.size() > 0) {
            // All stills go to the full-screen viewer as an array, and index 0 makes it start at
            // the first one.
            activity.startActivity(new Intent(activity, StillsListActivity.class)
                    .putExtra("photos", activity.stills.toArray(new String[activity.stills.size()]))
                    .putExtra("index", 0));
        }
    }
}
