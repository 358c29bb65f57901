package com.sysavik.mline.model.messagejson;

/**
 * The JSON body of every chat message: {type, timestamp, from, data:{content, url, length, size}}.
 * type is "text" or "image", timestamp is epoch milliseconds as text, from is the sender's gId.
 */
public class MessageBody {
    private String type;
    private String timestamp;
    private String from;
    private Data data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
