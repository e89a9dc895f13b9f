/*
 * Reads q8.a in a static initializer when the class loads; proceed returns null for any request
 * and callback.
 */
package network;

import com.huawei.hms.network.embedded.q8;
import com.huawei.hms.network.embedded.t9;
import com.huawei.hms.network.embedded.v9;
import com.huawei.hms.network.embedded.x9;

import java.io.IOException;

public final class NetworkUtil {

    static {
        q8 client = q8.a;
    }

    public static t9 proceed(x9 request, v9 callback) throws IOException {
        return null;
    }
}
