package com.sysavik.mline.common.util;

/**
 * The app's name for the framework's StringFormat.formatForRes.
 */
public class StringFormat extends com.obvorio.framework.common.utils.StringFormat {
}
