package com.talvavia.snake.module.pay.buy;

import com.talvavia.snake.net.http.handler.base.CommonHandler;

/**
 * 在买商品前和买商品成功后加一段逻辑的封装：
 * 实现doBuyGoodsApi发起购买，并在结果中回调CommonCallback的onSuccess或onFail
 */

public abstract class BuyGoodsAction implements CommonHandler.CommonCallback {

    /**
     *
     * @param callback buy goods's api callback, you need call the callback's onSuccess or onFail method.
     */
    protected abstract void doBuyGoodsApi(CommonHandler.CommonCallback callback);

    /**
     * These hooks run after a currency top-up attempt. They are empty by default, so subclasses
     * override only what they need.
     */
    protected void buyAppleFailed(){

    }
    protected void buyAppleSuccess(){

    }

}
