package us.melretix.biketicket.ui.film;

import android.os.Bundle;

/** The screens read their extras themselves: nothing to bind. */
class ExtrasBinder {

    static void bind(Bundle extras) {
    }
}
