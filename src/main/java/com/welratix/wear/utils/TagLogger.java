/*
 * Static logging helpers that pass each level to the matching android.util.Log call under a
 * shortened, prefixed tag, but only when isLoggingEnabled allows it. Because that check returns
 * false, every call here currently does nothing. Each level has a plain overload and one that also
 * passes a Throwable.
 */
package com.welratix.wear.utils;

import android.util.Log;

abstract class TagLogger {

    /**
     * Every level method reads this one switch, so returning true here turns all of them on at
     * once.
     */
    private static boolean isLoggingEnabled() {
        return false;
    }

    // Prefixes the tag and cuts it to at most 24 characters
    private static String tagFor(String tag) {
        // Example: "Sync" becomes "TAG:Sync", while a 30-character tag keeps its first 24
        // characters and gives a 28-character tag. A null tag would throw here.
        return 24 > tag.length() ? "TAG:" + tag : "TAG:" + tag.substring(0, 24);
    }

    public static void verbose(String tag, String message) {
        if (isLoggingEnabled()) Log.v(tagFor(tag), message);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled()) Log.v(tagFor(tag), message, throwable);
    }

    public static void debug(String tag, String message) {
        if (isLoggingEnabled()) Log.d(tagFor(tag), message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled()) Log.d(tagFor(tag), message, throwable);
    }

    public static void info(String tag, String message) {
        if (isLoggingEnabled()) Log.i(tagFor(tag), message);
    }

    public static void info(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled()) Log.i(tagFor(tag), message, throwable);
    }

    public static void warning(String tag, String message) {
        if (isLoggingEnabled()) Log.w(tagFor(tag), message);
    }

    public static void warning(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled()) Log.w(tagFor(tag), message, throwable);
    }

    public static void error(String tag, String message) {
        if (isLoggingEnabled()) Log.e(tagFor(tag), message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled()) Log.e(tagFor(tag), message, throwable);
    }

}
