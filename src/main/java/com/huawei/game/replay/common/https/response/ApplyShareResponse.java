/*
 * Share reply: BaseResponse status fields plus the nested data object holding the share address.
 */
package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

public class ApplyShareResponse extends BaseResponse {
    @Result("data")
    public ApplyShareRspData data;

    public ApplyShareRspData getData() {
        return data;
    }

    public void setData(ApplyShareRspData data) {
        this.data = data;
    }
}
