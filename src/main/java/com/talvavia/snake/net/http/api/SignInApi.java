/*
 * Two parameterless sign-in requests: one reads the current sign-in state and one performs the
 * check-in, each parsed by its own handler before its callback runs.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.signin.SignInHandler;
import com.talvavia.snake.net.http.handler.signin.SignInStateHandler;

import java.util.HashMap;

public class SignInApi {

    public static void getSignInState(final SignInStateHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        SkHttpClient.post(UrlConfig.SIGN_API_GET_SIGN_IN_STATE, params, new SignInStateHandler(callback));
    }

    public static void signIn(final SignInHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        SkHttpClient.post(UrlConfig.SIGN_API_CHECK_IN, params, new SignInHandler(callback));
    }
}
