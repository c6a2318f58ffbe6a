/*
 * Stand-in for the 360° player SDK (com.im360), which no registry serves: the real LibraryUtil
 * loads the SDK's native renderer, and this stand-in has none to load.
 */
package com.im360.util;

public class LibraryUtil {
    public static void loadLibs() {
    }
}
