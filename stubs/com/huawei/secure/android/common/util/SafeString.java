/* Stand-in for the HMS secure library (com.huawei.secure.android.common), which is not available: plain platform TLS and string helpers; only the members the app calls. */
package com.huawei.secure.android.common.util;

public class SafeString {
    /** substring that answers "" instead of throwing. */
    public static String substring(String str, int beginIndex) {
        if (str == null || beginIndex < 0 || beginIndex > str.length()) {
            return "";
        }
        return str.substring(beginIndex);
    }
}
