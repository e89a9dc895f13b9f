/*
 * Ring presenter: use closes the view unless minor-feature limits apply, buying goes through
 * StorePayHelper.buyRing with the chosen price's type, and a successful purchase also posts
 * RefreshRingEvent on the default EventBus.
 */
package com.talvavia.snake.module.consume.article.itemdetail.ring;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.eventbus.RefreshRingEvent;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import org.greenrobot.eventbus.EventBus;

public class RingDetailViewPresenterNormal extends NormalItemDetailPresenter<RingModel> {

    public RingDetailViewPresenterNormal(RingModel model, NormalItemDetailContract.View view, int scene) {
        super(model, view, scene);
    }

    @Override
    public void use() {
        if (view != null && view.getContext() != null) {
            if (VerifyManager.isMinorFeaturesLimit()) {
                ToastUtil.show(view.getContext().getString(R.string.minor_limit_tips, VerifyManager.getMinorLimitAge()));
                return;
            }
            view.close();
        }
    }

    @Override
    protected void doRealBuy(PriceInfoModel priceInfoModel, CommonHandler.CommonCallback callback) {
        StorePayHelper.buyRing(model, priceInfoModel.type, callback);
    }

    @Override
    protected void buySuccess() {
        super.buySuccess();
        EventBus.getDefault().post(new RefreshRingEvent());
    }

    @Override
    protected void buyFail(String msg) {
        super.buyFail(msg);
    }
}
