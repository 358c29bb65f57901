package com.sysavik.mline.model.messagejson;

/**
 * The "data" part of a chat message body: text content, or an image's url, length and size.
 */
public class Data {
    private String content;
    private String url;
    private String length;
    private String size;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
