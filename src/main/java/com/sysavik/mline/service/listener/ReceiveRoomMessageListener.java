/*
 * Receives stanzas as a Smack PacketListener, but processPacket has an empty body, so nothing is
 * done with them.
 */
package com.sysavik.mline.service.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Stanza;

public class ReceiveRoomMessageListener implements PacketListener {

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
    }


}
