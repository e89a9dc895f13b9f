/* Stand-in for the HMS GRS service-address kit (com.huawei.hms.framework.network.grs), which is not available: no address is known, so callers keep their default urls; only the members the app calls. */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsClient {
    public GrsClient(Context context, GrsBaseInfo info) { }

    /** No GRS lookup: always "". */
    public String synGetGrsUrl(String serviceName, String key) { return ""; }
}
