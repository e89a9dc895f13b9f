/*
 * Holds only string constants used as login statistics event names, covering login dialog, visitor
 * login, login sources and quick-login events. They carry no logic.
 */
package com.talvavia.snake.module.login;

/**
 * 登录统计
 */
public class LoginStaticsHelper {
    // 登录成功总数
    public static final String LoginSuccess = "DL_success";
    //弹出登录框游客登录
    public static final String VisitorLoginAlertShow = "VisitorLoginAlertShow";

    //游客登录引导弹框，关闭按钮
    public static final String VisitorLoginAlertClose = "VisitorLoginAlertClose";

    //游客登录引导弹框 确定按钮
    public static final String VisitorLoginAlertConfirm = "VisitorLoginAlertConfirm";

    /**
     * Like the three visitor-alert constants above, its value is the same as its field name.
     */
    public static final String NoInstallSDKVisitorLogin = "NoInstallSDKVisitorLogin";


    // 点击立即登录的次数，按钮名称
    public static final String LoginDianji = "DL_dianji";


    // 登录曝光
    public static final String LoginBaoGuang = "DL_baoguang";

    // 由用户触发游戏内充值而跳出的登录界面点击立即登录来源:充值、复活
    public final static String LoginSourceCharge = "DL_chongzhi";
    /**
     * Pairs with the second source named in the comment above, while LoginSourceCharge pairs with
     * the first.
     */
    public final static String LoginSourceGameCharge = "DL_fuhuo";

    // 自动登录来源
    public final static String LoginSourceAuto = "DL_auto";

    //从登录设置界面点击切换账号进入的登录页
    public final static String LoginSourceSettings = "DL_shezhi";

    // 快登游客登录成功的次数
    public static final String LoginYoukeSuccess = "QDDL_youkesuccess";

    //启动 快登、三方登录、游客按钮 栏目浏览次数
    public static final String QDDL_exposure = "QDDL_exposure";

    //	三方登录按钮点击次数
    public static final String QDDL_thirdpartyloginclick = "QDDL_thirdpartyloginclick";
    //	三方登录成功次数
    public static final String QDDL_thirdpartyloginsuccess = "QDDL_thirdpartyloginsuccess";
    // 游客登录按钮点击次数
    public static final String QDDL_youkeloginclick = "QDDL_youkeloginclick";
    //游客登录成功 事件名
    public static final String QDDL_youkeloginsuccess = "QDDL_youkeloginsuccess";
}
