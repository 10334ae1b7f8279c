/*
 * Gives Gson the RedPacket target type when CloseRedPacketHandler parses the body of a close
 * reply.
 */
package us.melretix.biketicket.wallet.redpackage;

import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.model.RedPacket;

class CloseRedPacketTypeToken extends TypeToken<RedPacket> {
    final CloseRedPacketHandler handler;

    CloseRedPacketTypeToken(CloseRedPacketHandler handler) {
        super();
        this.handler = handler;
    }
}
