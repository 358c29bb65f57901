/*
 * Converts message bodies to and from JSON text with fastjson, so both directions share one field
 * mapping.
 */
package com.sysavik.mline.common.util;

import com.alibaba.fastjson.JSON;
import com.sysavik.mline.model.messagejson.MessageBody;

public class JsonUtil {

    public static MessageBody stringToMessageBody(String messageBodyStr){
        return JSON.parseObject(messageBodyStr, MessageBody.class);
    }

    public static String messageBodyToString(MessageBody messageBody){
        return JSON.toJSONString(messageBody);
    }
}
