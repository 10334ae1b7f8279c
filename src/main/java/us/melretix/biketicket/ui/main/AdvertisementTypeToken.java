/*
 * Gson type token that describes the Advertisement type for deserialisation.
 */
package us.melretix.biketicket.ui.main;

import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.model.Advertisement;

class AdvertisementTypeToken extends TypeToken<Advertisement> {

    AdvertisementTypeToken(SplashActivity activity) {
    }
}
