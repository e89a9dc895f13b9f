/* Stand-in for the MSA device-id SDK (com.bun.miitmdid), which is not available: the device is reported as unsupported; only the members the app calls. */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** Error code of the SDK for "device not supported". */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Answers "device not supported" without calling the listener. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
