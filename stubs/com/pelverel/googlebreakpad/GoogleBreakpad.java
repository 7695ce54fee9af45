/*
 * Stand-in for the native crash reporter (its native library is not here): nativeCrash raises the
 * crash as an Error on the calling thread, where the real one crashes the process natively.
 */
package com.pelverel.googlebreakpad;

public class GoogleBreakpad {
    public static boolean enable = true;

    public static void nativeCrash() {
        throw new Error("Native crash raised for test");
    }
}
