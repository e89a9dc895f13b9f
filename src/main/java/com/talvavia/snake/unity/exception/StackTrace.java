/*
 * Gson-mapped stack frame that UnityException reads from Unity's JSON array and turns into a
 * StackTraceElement.
 */
package com.talvavia.snake.unity.exception;

import com.google.gson.annotations.SerializedName;

/**
 * 栈帧信息
 */
public class StackTrace {

    @SerializedName("declaringClass")
    public String declaringClass;

    @SerializedName("methodName")
    public String methodName;

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("lineNumber")
    public int lineNumber;

}
