package com.huawei.game.replay.common.https.response;

import com.huawei.game.replay.common.annotation.Result;

import java.util.List;

/**
 * The effective templates the service returns.
 */
public class QueryTemplateResponse extends BaseResponse {
    @Result("data")
    public List<TemplateInfo> data;

    public List<TemplateInfo> getData() {
        return data;
    }

    public void setData(List<TemplateInfo> data) {
        this.data = data;
    }
}
