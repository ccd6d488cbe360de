/*
 * A static logging facade over TagLogger that works out the tag and location from the call stack.
 * Each call uses the simple class name of the first stack frame outside Logger as the tag, and
 * appends " (File.java:line)" to the message. The format variants run String.format and then call
 * the plain variant, so the stack walk still skips every Logger frame and finds the original
 * caller. toast simply shows an Android Toast.
 */
package com.welratix.wear.utils;

import android.content.Context;
import android.widget.Toast;

public class Logger {

    private static final String DEFAULT_TAG = "TAG";
    private static final String DEFAULT_METHOD_NAME = "TAG";

    private Logger() {
    }

    public static void v(final String text) {
        TagLogger.verbose(getTag(), text + getMethodName());
    }

    private static String getMethodName() {
        final StackTraceElement caller = getStackFrame(Thread.currentThread().getStackTrace());
        if (caller == null) {
            return DEFAULT_METHOD_NAME;
        }
        return " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }

    /**
     * "com.welratix.wear.utils.ImageUtils" becomes the tag "ImageUtils".
     */
    private static String getTag() {
        final StackTraceElement caller = getStackFrame(Thread.currentThread().getStackTrace());
        if (caller == null) {
            return DEFAULT_TAG;
        }
        return getSimpleClassName(caller.getClassName());
    }

    /**
     * With no dot, lastIndexOf returns -1 and the whole name is kept.
     */
    private static String getSimpleClassName(final String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Skips the first two frames, then returns the first frame whose class isn't Logger. The last
     * array element is never examined, and null is returned if nothing qualifies.
     */
    private static StackTraceElement getStackFrame(StackTraceElement[] stackTraceElements) {
        StackTraceElement caller = null;
        for (int i = 2; i < stackTraceElements.length - 1; i++) {
            if (!stackTraceElements[i].getClassName().equals(Logger.class.getName())) {
                caller = stackTraceElements[i];
                break;
            }
        }
        return caller;
    }

    public static void v(final String formattedText, Object... args) {
        v(String.format(formattedText, args));
    }

    public static void v(final String text, final Throwable error) {
        TagLogger.verbose(getTag(), text + getMethodName(), error);
    }

    public static void d(final String text) {
        TagLogger.debug(getTag(), text + getMethodName());
    }

    public static void d(final String formattedText, Object... args) {
        d(String.format(formattedText, args));
    }

    public static void d(final String text, final Throwable error) {
        TagLogger.debug(getTag(), text + getMethodName(), error);
    }

    public static void i(final String formattedText, Object... args) {
        i(String.format(formattedText, args));
    }

    public static void i(final String message) {
        TagLogger.info(getTag(), message + getMethodName());
    }

    public static void i(final String message, Throwable error) {
        TagLogger.info(getTag(), message + getMethodName(), error);
    }

    public static void w(final String message) {
        TagLogger.warning(getTag(), message + getMethodName());
    }

    public static void w(final String message, Throwable error) {
        TagLogger.warning(getTag(), message + getMethodName(), error);
    }

    public static void e(final String text) {
        TagLogger.error(getTag(), text + getMethodName());
    }

    public static void e(final String text, final Throwable error) {
        TagLogger.error(getTag(), text + getMethodName(), error);
    }

    /**
     * The Throwable comes first so a call can't be confused with e(String, Throwable) or treat the
     * error as a format argument.
     */
    public static void e(Throwable error, final String formattedText, Object... args) {
        e(String.format(formattedText, args), error);
    }

    public static void toast(Context ctx, String text, int duration) {
        Toast.makeText(ctx, text, duration).show();
    }

    /**
     * These match Toast.LENGTH_SHORT (0) and Toast.LENGTH_LONG (1), so they can be passed to toast
     * as the duration.
     */
    public static final int SHORT = 0;
    public static final int LONG = 1;
}
