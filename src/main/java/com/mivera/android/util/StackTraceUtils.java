package com.mivera.android.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack trace utilities
 */
public final class StackTraceUtils {

    private StackTraceUtils() {
    }

    /**
     * Returns the throwable's stack trace as text, its causes included.
     */
    public static String getCustomStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
