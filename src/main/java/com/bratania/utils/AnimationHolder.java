/*
 * Holds one AnimationConfig, created at class load and shared by every caller.
 */
package com.bratania.utils;

public final class AnimationHolder {

    private static final AnimationConfig INSTANCE = new AnimationConfig();

    public static AnimationConfig getInstance() {
        return INSTANCE;
    }
}
