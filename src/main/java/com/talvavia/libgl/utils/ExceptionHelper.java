/*
 * Turns a throwable's printed stack trace into a String by writing it through a PrintWriter into
 * an in-memory StringWriter.
 */
package com.talvavia.libgl.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelper {
    public static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            // The writer is closed in finally so it is released even if printing throws;
            // StringWriter keeps its text after closing.
            printWriter.close();
        }
    }
}
