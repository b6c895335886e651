/*
 * Holds one real-name age-type code, fixed at construction, with a log helper and a readable
 * toString.
 */
package com.abc.plugin.addiction.entity;

import com.abc.plugin.log.Logger;

/**
 * 实名数据：未实名、成年，其它类型均为未成年
 */
public class AddictionRealNameInfo {
    public static final int AGE_TYPE_UN_REALNAME = 0;
    public static final int AGE_TYPE_ADULT = 1;
    public static final int AGE_TYPE_JUVENILE = 2;

    /**
     * This default is always overwritten by the constructor, which accepts any int without a range
     * check.
     */
    private int realNameAgeType = AGE_TYPE_UN_REALNAME;

    public AddictionRealNameInfo(int realNameAgeType) {
        this.realNameAgeType = realNameAgeType;
    }

    public int getRealNameAgeType() {
        return realNameAgeType;
    }

    public void debugRealNameType() {
        Logger.log("realNameAgeType = " + realNameAgeType);
    }

    @Override
    public String toString() {
        return "AddictionRealNameInfo{realNameAgeType=" + realNameAgeType + '}';
    }
}
