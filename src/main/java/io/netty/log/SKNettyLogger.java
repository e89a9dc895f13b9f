/*
 * Adapts Netty's InternalLogger to Android's Log, using the logger's name as the tag on every
 * entry. Each overload first checks its level against the logLevel threshold and returns early if
 * it is disabled. Otherwise it expands Netty's {} placeholders through formatMessage and forwards
 * the text to the Log method for that level. The generic log(level, ...) overloads use Log.println
 * with the priority from getLogValue. Enablement is a numeric comparison of Android priorities, so
 * the InternalLogLevel order has to match their order.
 */
package io.netty.log;

import android.util.Log;

import io.netty.util.internal.logging.InternalLogLevel;
import io.netty.util.internal.logging.InternalLogger;

public class SKNettyLogger implements InternalLogger {


    /**
     * Used as the Android tag for every entry and returned by name().
     */
    private String name;

    /**
     * Minimum level that gets written. TRACE maps to VERBOSE, Android's lowest priority, so every
     * level passes until setLogLevel raises it.
     */
    private InternalLogLevel logLevel = InternalLogLevel.TRACE;

    public SKNettyLogger(String name) {
        this.name = name;
    }

    /**
     * Android priorities rise from VERBOSE (2) to ERROR (6), so comparing the returned ints orders
     * levels by severity. A null or unmatched level falls through to VERBOSE.
     */
    private int getLogValue(InternalLogLevel level) {
        if (level == InternalLogLevel.TRACE) {
            return Log.VERBOSE;
        }
        if (level == InternalLogLevel.DEBUG) {
            return Log.DEBUG;
        }
        if (level == InternalLogLevel.INFO) {
            return Log.INFO;
        }
        if (level == InternalLogLevel.WARN) {
            return Log.WARN;
        }
        if (level == InternalLogLevel.ERROR) {
            return Log.ERROR;
        }
        return Log.VERBOSE;
    }

    /**
     * Replaces each {} in the format with the next argument. A trailing Throwable that no
     * placeholder consumed is appended as a stack trace after a newline.
     */
    private static String formatMessage(String format, Object... args) {
        // A null varargs array counts as zero arguments, so the format comes back unchanged.
        int n = args == null ? 0 : args.length;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int start = 0;
        int pos;
        // Stops when either the arguments or the placeholders run out, and leaves any extra {} as
        // literal text. For example, "a {} b {}" with one arg "x" gives "a x b {}": the first {}
        // is at 2, start becomes 4, and then i equals n.
        while (i < n && (pos = format.indexOf("{}", start)) >= 0) {
            // append(Object) writes a null argument as "null" and uses toString for everything
            // else.
            sb.append(format, start, pos).append(args[i++]);
            start = pos + 2;
        }
        sb.append(format, start, format.length());
        // Only an argument that no placeholder consumed gets a stack trace. "fail {}" with
        // ("conn", ex) yields "fail conn", a newline and ex's trace. With two {} the exception is
        // printed through toString instead. Leftover arguments that are not Throwable are dropped.
        if (i < n && args[n - 1] instanceof Throwable) {
            sb.append('\n').append(Log.getStackTraceString((Throwable) args[n - 1]));
        }
        return sb.toString();
    }

    @Override
    public void debug(String msg) {
        if (!isDebugEnabled()) {
            return;
        }
        Log.d(name, msg);
    }

    @Override
    public void error(String msg) {
        if (!isErrorEnabled()) {
            return;
        }
        Log.e(name, msg);
    }

    @Override
    public void info(String msg) {
        if (!isInfoEnabled()) {
            return;
        }
        Log.i(name, msg);
    }

    @Override
    public void log(InternalLogLevel level, String msg) {
        if (!isEnabled(level)) {
            return;
        }
        // Log has no method per InternalLogLevel, so the level is mapped to a priority and passed
        // to println.
        Log.println(getLogValue(level), name, msg);
    }

    @Override
    public void trace(String msg) {
        if (!isTraceEnabled()) {
            return;
        }
        Log.v(name, msg);
    }

    @Override
    public void warn(String msg) {
        if (!isWarnEnabled()) {
            return;
        }
        Log.w(name, msg);
    }

    @Override
    public void debug(String format, Object arg) {
        if (!isDebugEnabled()) {
            return;
        }
        // formatMessage uses Netty's {} placeholder syntax.
        Log.d(name, formatMessage(format, arg));
    }

    @Override
    public void error(String format, Object arg) {
        if (!isErrorEnabled()) {
            return;
        }
        Log.e(name, formatMessage(format, arg));
    }

    @Override
    public void info(String format, Object arg) {
        if (!isInfoEnabled()) {
            return;
        }
        Log.i(name, formatMessage(format, arg));
    }

    @Override
    public void log(InternalLogLevel level, String format, Object arg) {
        if (!isEnabled(level)) {
            return;
        }
        Log.println(getLogValue(level), name, formatMessage(format, arg));
    }

    @Override
    public void trace(String format, Object arg) {
        if (!isTraceEnabled()) {
            return;
        }
        Log.v(name, formatMessage(format, arg));
    }

    @Override
    public void warn(String format, Object arg) {
        if (!isWarnEnabled()) {
            return;
        }
        Log.w(name, formatMessage(format, arg));
    }

    /**
     * The two-argument overloads follow the single-argument pattern and hand formatMessage a
     * two-element array.
     */
    @Override
    public void debug(String format, Object arg1, Object arg2) {
        if (!isDebugEnabled()) {
            return;
        }
        Log.d(name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        if (!isErrorEnabled()) {
            return;
        }
        Log.e(name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        if (!isInfoEnabled()) {
            return;
        }
        Log.i(name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void log(InternalLogLevel level, String format, Object arg1, Object arg2) {
        if (!isEnabled(level)) {
            return;
        }
        Log.println(getLogValue(level), name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        if (!isTraceEnabled()) {
            return;
        }
        Log.v(name, formatMessage(format, arg1, arg2));
    }

    /**
     * With varargs, a trailing Throwable that no placeholder consumed shows up as a stack trace
     * after the message.
     */
    @Override
    public void warn(String format, Object... arguments) {
        if (!isWarnEnabled()) {
            return;
        }
        Log.w(name, formatMessage(format, arguments));
    }

    @Override
    public void debug(String format, Object... arguments) {
        if (!isDebugEnabled()) {
            return;
        }
        Log.d(name, formatMessage(format, arguments));
    }

    @Override
    public void error(String format, Object... arguments) {
        if (!isErrorEnabled()) {
            return;
        }
        Log.e(name, formatMessage(format, arguments));
    }

    @Override
    public void info(String format, Object... arguments) {
        if (!isInfoEnabled()) {
            return;
        }
        Log.i(name, formatMessage(format, arguments));
    }

    @Override
    public void log(InternalLogLevel level, String format, Object... arguments) {
        if (!isEnabled(level)) {
            return;
        }
        Log.println(getLogValue(level), name, formatMessage(format, arguments));
    }

    @Override
    public void trace(String format, Object... arguments) {
        if (!isTraceEnabled()) {
            return;
        }
        Log.v(name, formatMessage(format, arguments));
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        if (!isWarnEnabled()) {
            return;
        }
        Log.w(name, formatMessage(format, arg1, arg2));
    }

    @Override
    public void debug(String msg, Throwable t) {
        if (!isDebugEnabled()) {
            return;
        }
        // Log's three-argument methods add the throwable's stack trace themselves, so the message
        // is passed through unformatted.
        Log.d(name, msg, t);
    }

    @Override
    public void error(String msg, Throwable t) {
        if (!isErrorEnabled()) {
            return;
        }
        Log.e(name, msg, t);
    }

    @Override
    public void info(String msg, Throwable t) {
        if (!isInfoEnabled()) {
            return;
        }
        Log.i(name, msg, t);
    }

    @Override
    public void log(InternalLogLevel level, String msg, Throwable t) {
        if (!isEnabled(level)) {
            return;
        }
        // Log.println takes no Throwable, so the message, a newline and the stack trace string are
        // joined by hand.
        Log.println(getLogValue(level), name, msg + "\n" + Log.getStackTraceString(t));
    }

    @Override
    public void trace(String msg, Throwable t) {
        if (!isTraceEnabled()) {
            return;
        }
        Log.v(name, msg, t);
    }

    @Override
    public void warn(String msg, Throwable t) {
        if (!isWarnEnabled()) {
            return;
        }
        Log.w(name, msg, t);
    }

    @Override
    public void debug(Throwable t) {
        if (!isDebugEnabled()) {
            return;
        }
        // An empty message makes the entry carry only the stack trace.
        Log.d(name, "", t);
    }

    @Override
    public void error(Throwable t) {
        if (!isErrorEnabled()) {
            return;
        }
        Log.e(name, "", t);
    }

    @Override
    public void info(Throwable t) {
        if (!isInfoEnabled()) {
            return;
        }
        Log.i(name, "", t);
    }

    @Override
    public void log(InternalLogLevel level, Throwable t) {
        if (!isEnabled(level)) {
            return;
        }
        // Unlike the message-and-throwable form, no newline is added in front because there is no
        // message.
        Log.println(getLogValue(level), name, Log.getStackTraceString(t));
    }

    @Override
    public void trace(Throwable t) {
        if (!isTraceEnabled()) {
            return;
        }
        Log.v(name, "", t);
    }

    @Override
    public void warn(Throwable t) {
        if (!isWarnEnabled()) {
            return;
        }
        Log.w(name, "", t);
    }

    @Override
    public boolean isDebugEnabled() {
        // With logLevel WARN the check is 5 <= 3, so debug output is dropped. With logLevel DEBUG
        // or TRACE it passes.
        return getLogValue(logLevel) <= getLogValue(InternalLogLevel.DEBUG);
    }

    @Override
    public boolean isEnabled(InternalLogLevel level) {
        // All log(level, ...) overloads use this check, so it applies the same threshold as the
        // fixed-level checks.
        return getLogValue(logLevel) <= getLogValue(level);
    }

    @Override
    public boolean isErrorEnabled() {
        return getLogValue(logLevel) <= getLogValue(InternalLogLevel.ERROR);
    }

    @Override
    public boolean isInfoEnabled() {
        return getLogValue(logLevel) <= getLogValue(InternalLogLevel.INFO);
    }

    @Override
    public boolean isTraceEnabled() {
        // True only when the threshold maps to VERBOSE, that is TRACE or an unmapped level.
        return getLogValue(logLevel) <= getLogValue(InternalLogLevel.TRACE);
    }

    @Override
    public boolean isWarnEnabled() {
        return getLogValue(logLevel) <= getLogValue(InternalLogLevel.WARN);
    }

    @Override
    public String name() {
        return name;
    }

    /**
     * The plain field is read on every call, so the new threshold applies to the checks that
     * follow. Null behaves like TRACE through getLogValue's fallback.
     */
    public void setLogLevel(InternalLogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
