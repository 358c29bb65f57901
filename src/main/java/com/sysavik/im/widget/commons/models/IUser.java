/*
 * User model exposing the GId, user id, name and avatar.
 */
package com.sysavik.im.widget.commons.models;

public interface IUser {

    String getGId();

    String getUserId();

    String getName();

    String getAvatar();
}
