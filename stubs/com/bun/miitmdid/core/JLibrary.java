/* Stand-in for the MSA device-id SDK (com.bun.miitmdid), which is not available: the device is reported as unsupported; only the members the app calls. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    /** Nothing to load in the stand-in. */
    public static void InitEntry(Context context) { }
}
