package com.obvorio.framework.common.utils;

/**
 * Base of the app's intent helpers (IntentCompatUtils), which bring their own methods.
 */
public class IntentUtil {
}
