/*
 * Gives Gson the Hoishow type for parsing pre-order replies; the stored handler is not read here.
 */
package us.melretix.biketicket.hoishow;

import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.model.Hoishow;

class HoishowTypeToken extends TypeToken<Hoishow> {
    final PreOrderResponseHandler handler;

    HoishowTypeToken(PreOrderResponseHandler handler) {
        this.handler = handler;
    }
}
