/*
 * Contract for reading the Tencent user's login result as a string.
 */
package com.talvavia.snake.module.login.unity;

public interface ITencentThirdSdkApi {

    String getTencentUserLoginRet();

}
