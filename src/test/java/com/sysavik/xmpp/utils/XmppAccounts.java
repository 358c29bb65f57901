package com.sysavik.xmpp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Test rule: fresh users on the stubs' Prosody (made by prosodyctl in the state folder that holds the
 * trust store), each logged in through an XmppManager of its own; all are logged out after the test.
 */
class XmppAccounts extends ExternalResource {
    private static final String CONFIG =
            new File(System.getProperty("javax.net.ssl.trustStore")).getParent() + "/prosody.cfg.lua";
    private final List<XmppManager> managers = new ArrayList<>();

    XmppManager login(String prefix) throws Exception {
        String name = prefix + System.nanoTime();
        Process register = new ProcessBuilder("prosodyctl", "--config", CONFIG, "register", name, "chat.example", "pw")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, register.waitFor());
        // The class keeps one shared instance; dropping it makes the next getInstance open a second
        // connection while the first stays logged in.
        XmppManager.cancelInstance();
        XmppManager manager = XmppManager.getInstance();
        managers.add(manager);
        assertTrue(manager.login(name, "pw"));
        manager.getOffLineMessages(); // sends the initial presence, as MessageListenerService does
        return manager;
    }

    static String jid(XmppManager manager) {
        return XmppUtil.getUserBJid(manager.getConnection().getUser());
    }

    @Override
    protected void after() {
        for (XmppManager manager : managers) {
            manager.closeConnection();
        }
        XmppManager.cancelInstance();
    }
}
