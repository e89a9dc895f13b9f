/*
 * Holds the share address, read from the result key addr and exposed as url.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

public class ApplyShareRspData {

    @Result("addr")
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
