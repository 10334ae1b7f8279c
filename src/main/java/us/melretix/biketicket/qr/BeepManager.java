/*
 * Plays a short beep on the notification stream, and makes the activity's volume keys control that
 * stream.
 */
package us.melretix.biketicket.qr;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** The beep of a decoded code. */
public class BeepManager {

    /**
     * ToneGenerator's volume runs from 0 to 100.
     */
    private final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);

    public BeepManager(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
    }

    public void playBeep() {
        // The beep lasts 150 ms.
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public void close() {
        tone.release();
    }
}
