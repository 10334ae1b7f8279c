package us.melretix.biketicket.ui.film;

import android.text.method.PasswordTransformationMethod;

/** Hides what is typed in the card form's private fields. */
class MaskTransformation extends PasswordTransformationMethod {
}
