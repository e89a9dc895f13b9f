/*
 * Holds four lowercase string tags, one for each sharing platform.
 */
package com.talvavia.snake.model.define.share;

public interface ShareKeyDef {
    String WeiBo = "weibo";

    //快手标记
    String KuaiShou = "kuaishou";

    //抖音标记
    String DouYin = "douyin";

    //西瓜标记
    String XiGua = "xigua";
}
