/*
 * Wraps an exception reported from Unity so the APM layer can record it. The constructor parses
 * the JSON stack trace into StackTraceElements and takes a package and class name from the
 * message. The getters fall back to fixed names when those are empty.
 */
package com.talvavia.snake.unity.exception;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.talvavia.apm.exception.IExceptionWrapper;
import com.talvavia.snake.json.GsonExt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Unity异常
 */
public class UnityException extends IExceptionWrapper {

    private String name;
    private String msg;
    private String stackTrace;
    private String packageName;
    private String className;

    public UnityException(String name, String msg, String stackTrace) {
        this.name = name;
        this.msg = msg;
        this.stackTrace = stackTrace;

        try {
            Type arrayListType = new TypeToken<ArrayList<StackTrace>>() {
            }.getType();
            List<StackTrace> stackTraces = GsonExt.get().fromJson(stackTrace, arrayListType);
            // A null parse result gives an empty frame array; a parse failure is caught below and
            // leaves the stack trace unchanged.
            StackTraceElement[] elements = stackTraces == null ? new StackTraceElement[]{} : new StackTraceElement[stackTraces.size()];
            for (int i = 0; i < elements.length; i++) {
                StackTrace st = stackTraces.get(i);
                elements[i] = new StackTraceElement(st.declaringClass, st.methodName, st.fileName, st.lineNumber);
            }
            this.setStackTrace(elements);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only the local msg is cut down here; the field keeps the full text for getMessage.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains(":")) {
                // Keeps the text before the first colon, e.g. "System.NullReferenceException:
                // Object ref" gives package "System.NullReferenceException" and class
                // "NullReferenceException".
                msg = msg.substring(0, msg.indexOf(":"));
            }
            this.packageName = msg;
            int dot = packageName.lastIndexOf(".");
            this.className = packageName.contains(".") ? packageName.substring(dot + 1) : packageName;
        } else {
            // With an empty message the name becomes the package and the class name stays empty,
            // so getClassName returns its default.
            this.packageName = name;
            this.className = msg;
        }
    }

    @NonNull
    @Override
    public String getPackageName() {
        return TextUtils.isEmpty(packageName) ? "com.talvavia.snake.unity.exception" : packageName;
    }

    @NonNull
    @Override
    public String getClassName() {
        return TextUtils.isEmpty(className) ? "UnityException" : className;
    }

    @Override
    public String getMessage() {
        // Uses the full original message, not the truncated one used for the names.
        return name + " : " + msg;
    }
}
