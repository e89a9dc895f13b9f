/*
 * Defines the channel name strings as constants of an interface, so any class can refer to a
 * channel by one shared key instead of a literal.
 */
package com.talvavia.channel.base.platform;

/**
 * description:  渠道名称
 */
public interface PlatformKeys {

    // 应用宝
    String Tecent = "Tecent";
    String TapTap = "TapTap";
    String Talvavia = "Talvavia";
    String GDT = "GDT";

    String Baidu = "Baidu";
    // BiliBili渠道
    String BiliBili = "BiliBili";
    // 安智
    String Anzhi = "Anzhi";
    String Qihoo = "Qihoo";

    // 金立
    String Jinli = "Jinli";
    String Wechat = "Wechat";
    String IPay = "IPay";
    String QQ = "QQ";
    String AliPay = "AliPay";
    String AliGame = "AliGame";

    String DouYin = "DouYin";
    String Oppo = "Oppo";
    /**
     * Holds the same value as Oppo, so the two names compare equal and either can be used.
     */
    String OPPO = "Oppo";
    String Xiaomi = "Xiaomi";
    String Kuaishou = "Kuaishou";
    /**
     * The constant name is upper case, but its value is written Toutiao.
     */
    String TOUTIAO = "Toutiao";
    String Vivo = "Vivo";
    String Meizu = "Meizu";
    String Huawei = "Huawei";
    String Honor = "Honor";
    String Yezi = "Yezi";
    String Leshi = "Leshi";
    String M233xyx = "M233xyx";
    String M4399 = "M4399";
    String Yumi = "Yumi";
    String Momofish = "Momofish";
}
