/*
 * Holds a public, mutable pair of a real-name flag and an age; toString gives, for example,
 * RealNameInfo(isRealName=true,age=18).
 */
package com.abc.sdk;

/**
 * 实名信息
 */
public class RealNameInfo {
    public boolean isRealName = false;
    public int age = 0;

    public RealNameInfo(boolean isRealName, int age) {
        this.isRealName = isRealName;
        this.age = age;
    }

    @Override
    public String toString() {
        return "RealNameInfo(isRealName=" + isRealName + ",age=" + age + ")";
    }
}
