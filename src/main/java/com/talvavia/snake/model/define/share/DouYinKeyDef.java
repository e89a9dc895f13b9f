/*
 * Holds one Douyin client key string per distribution channel as a compile-time constant. All the
 * values are distinct, which keeps the one-key-per-channel rule stated below.
 */
package com.talvavia.snake.model.define.share;

/**
 * 各渠道的抖音 key，各渠道自己设置的时候注意不要有相同渠道
 */
public interface DouYinKeyDef {

    String Official = "YOUR_DOUYIN_CLIENT_KEY_OFFICIAL";
    /**
     * OfficialXiaoMi is a channel of its own, with a value separate from both Official and XiaoMi.
     */
    String OfficialXiaoMi = "YOUR_DOUYIN_CLIENT_KEY_OFFICIAL_XIAOMI";
    String XiaoMi = "YOUR_DOUYIN_CLIENT_KEY_XIAOMI";
    String Ali = "YOUR_DOUYIN_CLIENT_KEY_ALI";
    String Jrtt = "YOUR_DOUYIN_CLIENT_KEY_JRTT";
    String Letv = "YOUR_DOUYIN_CLIENT_KEY_LETV";
    String Jinli = "YOUR_DOUYIN_CLIENT_KEY_JINLI";
    String JinliYYH = "YOUR_DOUYIN_CLIENT_KEY_JINLI_YYH";
    String Lenovo = "YOUR_DOUYIN_CLIENT_KEY_LENOVO";
    String AnZhi = "YOUR_DOUYIN_CLIENT_KEY_ANZHI";
    String Coolpad = "YOUR_DOUYIN_CLIENT_KEY_COOLPAD";
    String TouTiao = "YOUR_DOUYIN_CLIENT_KEY_TOUTIAO";
    String BaiDu = "YOUR_DOUYIN_CLIENT_KEY_BAIDU";
    String Tencent = "YOUR_DOUYIN_CLIENT_KEY_TENCENT";
    //魅族
    String FlyMe = "YOUR_DOUYIN_CLIENT_KEY_FLYME";
    String QiHuu = "YOUR_DOUYIN_CLIENT_KEY_QIHU";
    //OPPO
    String Oppo = "YOUR_DOUYIN_CLIENT_KEY_OPPO";
    //华为
    String HuaWei = "YOUR_DOUYIN_CLIENT_KEY_HUAWEI";
    String Vivo = "YOUR_DOUYIN_CLIENT_KEY_VIVO";
}
