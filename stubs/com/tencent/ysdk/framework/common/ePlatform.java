package com.tencent.ysdk.framework.common;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: the sign-in platforms.
 */
public enum ePlatform {
    None(0), QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        return None;
    }
}
