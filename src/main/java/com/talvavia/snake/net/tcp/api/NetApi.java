/*
 * Thin wrappers that send a protobuf request on a route and return a Single of the reply parsed as
 * the given class. The two shorter overloads fill in channel type 5 and timeout 0, then delegate
 * to the full form, which builds the request through SenderBuilder with the current user's uid.
 */
package com.talvavia.snake.net.tcp.api;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.SenderBuilder;

import io.reactivex.rxjava3.core.Single;

public class NetApi {
    public static <T> Single<T> sendReq(String route, GeneratedMessageV3 body, Class<T> clazz) {
        return sendReq(5, route, 0, body, clazz);
    }

    public static <T> Single<T> sendReq(int channelType, String route, GeneratedMessageV3 body, Class<T> clazz) {
        return sendReq(channelType, route, 0, body, clazz);
    }

    public static <T> Single<T> sendReq(int channelType, String route, int timeout, GeneratedMessageV3 body, Class<T> clazz) {
        return SenderBuilder.create(channelType, 0, LoginHelper.getUid(), timeout)
                .setRoute(route)
                .setBody(body)
                .sendMatch(clazz);
    }

}
