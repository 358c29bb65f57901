/*
 * Lifecycle interface with init and destroy hooks for managers.
 */
package com.sysavik.xmpp.utils.service;

public interface Manager {
    void init();
    void destroy();
}
