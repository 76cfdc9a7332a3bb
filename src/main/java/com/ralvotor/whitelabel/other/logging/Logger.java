/*
 * Forwards debug and error messages, with their tag, to Android's log; error also records the
 * exception's stack trace.
 */
package com.ralvotor.whitelabel.other.logging;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
