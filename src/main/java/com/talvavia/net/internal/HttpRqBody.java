/*
 * Collects string parameters and turns them into an OkHttp form body.
 */
package com.talvavia.net.internal;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HttpRqBody {

    protected HashMap<String, String> mParams = new HashMap<>();

    /**
     * Adds the entries in HashMap iteration order, not insertion order. The map itself is left
     * unchanged, so build can be called again.
     */
    public RequestBody build() {
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : mParams.keySet()) {
            builder.add(key, String.valueOf(mParams.get(key)));
        }
        return builder.build();
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    /**
     * Null values are skipped, other values are stored as their toString, and a repeated key
     * overwrites the earlier value.
     */
    public HttpRqBody put(String key, Object value) {
        if (value == null) {
            return this;
        }
        try {
            mParams.put(key, value.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return this;
    }

    public static HttpRqBody create() {
        return new HttpRqBody();
    }

}
