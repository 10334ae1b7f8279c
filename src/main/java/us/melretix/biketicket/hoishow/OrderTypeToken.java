/*
 * Gives Gson the HoishowOrder type for parsing create-order replies; the stored handler is not
 * read here.
 */
package us.melretix.biketicket.hoishow;

import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.model.HoishowOrder;

class OrderTypeToken extends TypeToken<HoishowOrder> {
    final CreateOrderResponseHandler handler;

    OrderTypeToken(CreateOrderResponseHandler handler) {
        this.handler = handler;
    }
}
