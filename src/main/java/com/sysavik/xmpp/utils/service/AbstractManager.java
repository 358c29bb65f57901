/*
 * Manager implementation whose init and destroy both do nothing.
 */
package com.sysavik.xmpp.utils.service;

public class AbstractManager implements Manager {

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
