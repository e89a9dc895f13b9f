package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

/**
 * One HTTP header the upload URL requires.
 */
public class UploadHeader {
    @Result("key")
    public String key;

    @Result("value")
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
