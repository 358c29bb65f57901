/*
 * Converts Chinese text to pinyin through a lazily created singleton that wraps one Pinyin
 * converter. The static helpers return the full spelling without tone marks, the first letter of
 * each syllable in lower or upper case, and the first letter of the text. Empty input gives an
 * empty string for every helper except translate.
 */
package com.sysavik.xmpp.utils;

import android.text.TextUtils;

import net.duguying.pinyin.Pinyin;
import net.duguying.pinyin.PinyinException;

public class PinYinUtil {

    private static PinYinUtil mPinYinUtil;
    private Pinyin mPinyin;

    /**
     * If the converter cannot be created, mPinyin stays null and every later translate call throws
     * NullPointerException.
     */
    private PinYinUtil() {
        try {
            mPinyin = new Pinyin();
        } catch (PinyinException e) {
            e.printStackTrace();
        }
    }


    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static PinYinUtil getInstance() {
        if (mPinYinUtil == null) {
            synchronized (PinYinUtil.class) {
                if (mPinYinUtil == null) {
                    mPinYinUtil = new PinYinUtil();
                }
            }
        }
        return mPinYinUtil;
    }

    /**
     * 获取全拼
     *
     * @param content 目标字符串
     */
    public static String translate(String content) {
        return getInstance().mPinyin.translateNoMark(content);
    }

    /**
     * 获取缩写 (全部小写)
     *
     * @param content 目标字符串
     */
    public static String translateInitials(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Takes the first character of each syllable, so syllables "ni" and "hao" give "nh".
        String[] words = getInstance().mPinyin.translateInArrayNoMark(content);
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            builder.append(word.charAt(0));
        }
        return builder.toString();
    }

    /**
     * 获取缩写 (全部大写)
     *
     * @param content 目标字符串
     */
    public static String translateUpperInitials(String content) {
        String initials = translateInitials(content);
        // Upper-cases the initials, so "nh" becomes "NH".
        return TextUtils.isEmpty(initials) ? "" : initials.toUpperCase();
    }

    /**
     * 获取简拼
     *
     * @param content 目标字符串
     */
    public static String firstInitial(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String firstChar = getInstance().mPinyin.translateFirstChar(content);
        if (TextUtils.isEmpty(firstChar)) {
            return "";
        }
        // Keeps only the first character of the converter's result.
        return String.valueOf(firstChar.charAt(0));
    }

}
