/*
 * Holds one country's Chinese and English names, its dialing area code and sort initials.
 * setInitials also derives firstInitial, the first character. compareTo orders entries by
 * firstInitial and puts "#" entries last.
 */
package com.sysavik.mline.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 国家区号
 */
public class AreaResult implements Comparable<AreaResult> {
    // 国家名称
    private String countryCN;

    private String countryEN;

    // 首字母
    private String initials;

    // 首字母的第一个字符
    private String firstInitial;

    // 区号
    private String areaCode;

    public String getCountryEN() {
        return countryEN;
    }

    public void setCountryEN(String countryEN) {
        this.countryEN = countryEN;
    }

    public String getFirstInitial() {
        return firstInitial;
    }

    /**
     * Sets the value without touching initials, so the two fields can disagree if this is used
     * after setInitials.
     */
    public void setFirstInitial(String firstInitial) {
        this.firstInitial = firstInitial;
    }

    public String getCountryCN() {
        return countryCN;
    }

    public void setCountryCN(String countryCN) {
        this.countryCN = countryCN;
    }


    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
        if (TextUtils.isEmpty(initials)) {
            firstInitial = "";
        } else {
            // Null or empty initials give "", and "ZG" gives "Z".
            firstInitial = String.valueOf(initials.charAt(0));
        }
    }

    /**
     * If both are "#" the result is 0, if only this one is "#" it is 100, and if only the other is
     * "#" it is -1; otherwise the strings are compared. Comparing "#" with "C" returns 100, so "#"
     * sorts after. The final comparison needs a non-null firstInitial, which setInitials
     * guarantees.
     */
    @Override
    public int compareTo(@NonNull AreaResult result) {
        // "#" 排在最后
        return ("#".equals(firstInitial) ? ("#".equals(result.firstInitial) ? 0 : 100) : ("#".equals(result.firstInitial) ? -1
                : (firstInitial.compareTo(result.firstInitial))));
    }
}
