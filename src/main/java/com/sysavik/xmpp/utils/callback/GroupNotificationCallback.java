/*
 * Listener for group item retractions, title changes and received messages with item ids.
 */
package com.sysavik.xmpp.utils.callback;

public interface GroupNotificationCallback {
    void onRetracted(String groupId, String itemId);
    void onModify(String groupId, String title);
    void onReceived(String groupId, String message, String itemId);
}
