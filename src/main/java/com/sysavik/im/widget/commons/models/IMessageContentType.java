/*
 * Message models; Image adds the URL of an image message.
 */
package com.sysavik.im.widget.commons.models;

public interface IMessageContentType extends IMessage {

    interface Image extends IMessage {

        String getImageUrl();

    }
}
