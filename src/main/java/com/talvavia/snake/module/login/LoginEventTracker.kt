/*
 * Reports login funnel events to the APM performance tracker: "App_Login_Start" when a login
 * begins and "App_Login_End" when it finishes. Success and failure share the end transaction and
 * differ only by the "result" label, and failures add the reason text.
 */
@file:JvmName("LoginEventTracker")

package com.talvavia.snake.module.login

import com.talvavia.apm.APMConfigure

//开始登录：
//login_type: QQ、微信
fun reportStartLogin(loginType: TrackerLoginType) {
    APMConfigure.perf().reportBiz().startTransaction("App_Login_Start")
        .addLabel("login_type", loginType.type)
        .report()
}

//成功
fun reportLoginSuccess(loginType: TrackerLoginType) {
    APMConfigure.perf().reportBiz().startTransaction("App_Login_End")
        .addLabel("login_type", loginType.type)
        .addLabel("result", "login_success")
        .report()
}

//失败
fun reportLoginFailed(loginType: TrackerLoginType, reason: LoginFailedReason) {
    // The "reason" label is the string built by the chosen LoginFailedReason subclass.
    APMConfigure.perf().reportBiz().startTransaction("App_Login_End")
        .addLabel("login_type", loginType.type)
        .addLabel("result", "login_failed")
        .addLabel("reason", reason.reason)
        .report()
}
