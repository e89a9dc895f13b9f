/*
 * A one-constant holder for a single tool_api URL, prefixed with UrlContracts.K_API_URL, which
 * KefuUserInfoApi posts to.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.net.UrlContracts;

public final class CustomUrl {

    /**
     * 获取客服人员信息
     */
    public static final String TOOL_API_GET_KEFU_USER_INFO = UrlContracts.K_API_URL + "tool_api/get_kefu_user_info";
}
