package com.talvavia.snake.module.login;

/**
 * 微信分享、登录时返回的信息
 */
public class WXCode {

    // 分享成功
    public static final int SHARE_SUCCESS = 1;
    // 分享失败
    public static final int SHARE_FAIL = 2;
    // 用户点击取消并返回
    public static final int SHARE_CANCEL = 3;
    // 操作完毕
    public static final int WX_SHARE_FINISH = 4;

    // 用户同意
    public static final int LOGIN_SUCCESS = 5;
    // 用户拒绝授权
    public static final int LOGIN_REFUSE = 6;
    // 用户取消
    public static final int LOGIN_CANCEL = 7;
}
