/*
 * Gives Gson the RedPacket target type when GetRedPacketHandler parses the reply to a lookup by
 * id.
 */
package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.model.RedPacket;

class GetRedPacketTypeToken extends TypeToken<RedPacket> {
    final GetRedPacketHandler handler;

    GetRedPacketTypeToken(GetRedPacketHandler handler) {
        super();
        this.handler = handler;
    }
}
