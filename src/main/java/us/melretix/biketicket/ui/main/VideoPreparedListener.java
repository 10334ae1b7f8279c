package us.melretix.biketicket.ui.main;

import android.media.MediaPlayer;

/** The tutorial's video plays in a loop. */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    VideoPreparedListener(TutorialActivity activity) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is set once the player is prepared, so the video restarts by itself.
        mp.setLooping(true);
    }
}
