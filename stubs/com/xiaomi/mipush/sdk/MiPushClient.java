// Stand-in for the Xiaomi push SDK client (com.xiaomi.mipush.sdk.MiPushClient). Only the crash
// handler switch the app sets by reflection is here; there is no push service.
package com.xiaomi.mipush.sdk;

public class MiPushClient {
    private static boolean isCrashHandlerSuggested;
}
