/*
 * Device-capability flags read from config. Each getter treats only the exact value 1 as set, so
 * absent keys (default 0) mean a normal device with skin preview shown.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;

public class BetaAnimFlag {

    //是否为低端机型
    @SerializedName("low_performance")
    public int low_performance = 0;

    //是否为超低端机型
    @SerializedName("too_low_performance")
    public int too_low_performance = 0;

    //如果后端配置此字段为1, 表示当前手机不兼容预览界面,不显示所有皮肤预览按钮
    @SerializedName("preview_incompatibility")
    public int preview_incompatibility = 0;

    public boolean isLowPerformance() {
        return low_performance == 1;
    }

    /**
     * The check is inverted, so any value other than 1, including the default 0, keeps the preview
     * buttons visible.
     */
    public boolean isShowSkinPreview() {
        return preview_incompatibility != 1;
    }

    public boolean isTooLowPerformance() {
        return too_low_performance == 1;
    }
}
