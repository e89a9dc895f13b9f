/*
 * Adapts BuyGoodsAction for subclasses whose purchase call takes no result callback. The
 * callback-taking overload drops its argument and calls the no-argument doBuyGoodsApi, and the
 * success and failure hooks are left empty.
 */
package com.talvavia.snake.module.pay.buy;

import com.talvavia.snake.net.http.handler.base.CommonHandler;

public abstract class BuyGoodsActionNoInnerCallback extends BuyGoodsAction {

    public abstract void doBuyGoodsApi();

    @Override
    protected void doBuyGoodsApi(CommonHandler.CommonCallback callback) {
        // The callback is never invoked from here, so a subclass cannot report a result through
        // it.
        doBuyGoodsApi();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(String msg) {
    }

    @Override
    protected void buyAppleFailed(){
        super.buyAppleFailed();
    }

    @Override
    protected void buyAppleSuccess(){
        super.buyAppleSuccess();
    }
}
