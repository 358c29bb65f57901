/*
 * Declares a public class that has no fields or methods.
 */
package com.sysavik.mline.common.util.toast;

public class XmlUtil {

}
