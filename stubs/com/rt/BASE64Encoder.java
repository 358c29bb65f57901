package com.rt;

import java.util.Base64;

/**
 * Stand-in for com.rt.BASE64Encoder, which no registry serves: the bytes in standard Base64,
 * through java.util.Base64.
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
