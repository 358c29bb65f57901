/*
 * Lets callers plug in their own image loading; the conversation list uses it for avatars.
 */
package com.sysavik.im.widget.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url, ImageType imageType);

    void loadSendImage(ImageView imageView, String data);

    enum ImageType {
        USER_AVATAR,
        MESSAGE_IMAGE,
    }
}
