/*
 * Gives Gson the generic type List of RedPacket, which a plain class literal cannot express, for
 * use when CollectListHandler parses the participant list.
 */
package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import us.melretix.biketicket.model.RedPacket;

class RedPacketListTypeToken extends TypeToken<List<RedPacket>> {
    final CollectListHandler handler;

    RedPacketListTypeToken(CollectListHandler handler) {
        super();
        this.handler = handler;
    }
}
