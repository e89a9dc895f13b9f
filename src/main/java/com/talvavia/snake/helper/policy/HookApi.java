/*
 * Formats hook trace messages as an arrow, the bracketed caller tag and the call text, optionally
 * followed by a method name and its result, and sends them all to LogUtils at error level under
 * the fixed tag HookApi.
 */
package com.talvavia.snake.helper.policy;

import com.talvavia.snake.lib.util.framework.LogUtils;

public final class HookApi {

	private final static String TAG = "HookApi";

	public static void log(String tag, String invoke) {
		LogUtils.e(TAG, "--------> [" + tag + "]: " + invoke);
	}

	public static void log(String tag, String invoke, String method, String msg) {
		LogUtils.e(TAG, "--------> [" + tag + "]: " + invoke + "-> " + method + " = " + msg);
	}
}
