/*
 * Login failure causes, each turned into one reason string for the failure event.
 */
package com.talvavia.snake.module.login

sealed class LoginFailedReason(val reason: String) {

    /*登录上限*/
    class LoginLimit(limit: Int): LoginFailedReason("login_limit: $limit")

    class LoginSdkFailed(error: String) : LoginFailedReason("sdk_failed: $error")
    class LoginApiFailed(error: String): LoginFailedReason("api_failed: $error") {
        /**
         * Example: failedType 2 and errorCode 500 give "api_failed: failedType=2, errorCode=500".
         */
        constructor(failedType: Int, errorCode: Int) : this("failedType=$failedType, errorCode=$errorCode")
    }
    class LoginCancel: LoginFailedReason("cancel")
}
