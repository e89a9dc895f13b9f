/*
 * Lists the login channels with the string each one reports as its login_type label, and parses a
 * platform string back into its constant.
 */
package com.talvavia.snake.module.login

import com.talvavia.snake.lib.util.string.StringUtil

import kotlin.jvm.JvmStatic

/**
 * type is used both as the reported label and as the key parseLoginType matches, so editing a
 * value changes both.
 */
enum class TrackerLoginType(val type: String) {
    QQ("QQ"), //QQ登录
    WECHAT("Wechat"), //微信登录
    SILENT("silent"), //静默登录
    VISITOR("visitor"), //游客
    PHONE("phone"), //手机号登录
    HUAWEI("Huawei"), //应用市场渠道（华为）
    OPPO("Oppo"), //应用市场渠道（OPPO）
    VIVO("Vivo"), //应用市场渠道（VIVO）
    XIAOMI("Xiaomi"), //应用市场渠道（小米）
    YINGYONGBAO("Tecent"), //应用市场渠道（应用宝）
    ALI("AliGame"), //应用市场渠道（阿里）
    BAIDU("Baidu"), //应用市场渠道（百度）
    HONOR("Honor"), //应用市场渠道（荣耀）
    MEIZU("Meizu"), //应用市场渠道（魅族）
    M360("Qihoo"), //应用市场渠道（360）
    TOUTIAO("Toutiao"), //应用市场渠道（头条）
    KUAISHOU("Kuaishou"), //应用市场渠道（快手）
    M233XYX("M233xyx"), //应用市场渠道（233小游戏)
    TapTap("TapTap"), //应用市场渠道(TapTap)
    MOMOFISH("Momofish"), //应用市场渠道（默默鱼)
    BILIBILI("BiliBili"), //应用市场渠道（哔哩哔哩）
    DouYin("DouYin");//应用市场渠道（抖音）

    companion object {
        @JvmStatic
        fun parseLoginType(platform: String): TrackerLoginType? {
            // Scans the constants in declaration order and compares with StringUtil.equal. The
            // first match wins, and an unmatched platform returns null instead of throwing as
            // valueOf would.
            for (trackerLoginType in values()) {
                if (StringUtil.equal(trackerLoginType.type, platform)) {
                    return trackerLoginType
                }
            }
            return null
        }
    }
}
