package com.talvavia.snake.net.http;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.UrlContracts;

/**
 * Store and order endpoints used by the pay flow. The store paths are UrlConfig's; orders go to
 * the order host.
 */
public final class PayContacts {
    public static final String SKIN_API_GET_USER_STORE = UrlConfig.SKIN_API_GET_USER_STORE;
    public static final String SKIN_API_BUY_SHOP_ITEM = UrlConfig.SKIN_API_BUY_SHOP_ITEM;
    public static final String SKIN_API_USE_LIMIT_SKIN = UrlConfig.SKIN_API_USE_LIMIT_SKIN;
    public static final String SKIN_API_USE_LIMIT_KILL_STYLE = UrlConfig.SKIN_API_USE_LIMIT_KILL_STYLE;

    public static final String URL_PAY_CREATE_ORDER = UrlContracts.ORDER_API_URL + "order_api/create_order";
    public static final String URL_PAY_CHECK_ORDER_FINISHED = UrlContracts.ORDER_API_URL + "order_api/check_order";
}
