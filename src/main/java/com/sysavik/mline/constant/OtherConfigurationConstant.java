package com.sysavik.mline.constant;

import com.obvorio.framework.common.utils.SharedPre;

/**
 * Stores the measured soft keyboard height in SharedPre and reads it back, returning 787 when
 * nothing has been saved yet.
 */
public class OtherConfigurationConstant {

    private final static String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";

    public static void setSoftInputHeight(int height) {
        SharedPre.putInt(KEY_SOFT_INPUT_HEIGHT, height);
    }

    public static int getSoftInputHeight() {
        return SharedPre.getInt(KEY_SOFT_INPUT_HEIGHT, 787);
    }
}
