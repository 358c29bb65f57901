/*
 * Subclasses the support FileProvider unchanged to give the app its own provider class.
 */
package com.sysavik.mline.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
