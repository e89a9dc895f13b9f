/*
 * Shows a dialog that offers a pack to cover a currency shortfall, then runs its purchase.
 * checkAndShow asks the server for a pack matching the builder's currency type, shortfall and
 * scene. On success it stores the pack in the same Builder and shows the dialog. The Builder then
 * acts as shared state that every later step reads: scene, pack, source and payCallback. The
 * action button picks a payment path from the pack's price types. A successful payment logs
 * statistics, saves and displays rewards and then reports to payCallback, while closing the dialog
 * reports a failure through the cancel listener.
 */
package com.talvavia.snake.module.reward.chargepack.applepack;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.consume.currency.CurrencyStoreView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.pay.order.OrderCreateBuilder;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.EventApi;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 货币不足时，缺口弹窗
 */
public class CurrencyPackDialog extends DialogContainerView {
    /**
     * Shows the good's image; hidden when that image URL is empty.
     */
    private LargeMemoryImageView bgImv;
    private AutoGifImageView gifImv;
    private View actionBtnSpaceBtn;

    /**
     * Assigned after initView, which is safe because the click listeners read it only when
     * clicked.
     */
    Builder config;
    private CancelListener cancelListener;

    /**
     * Only show() calls this, after checking that packModel, its info and its good info are
     * non-null, which showPackUI relies on.
     */
    private CurrencyPackDialog(Context context, Builder builder) {
        super(context);
        inflate(getContext(), R.layout.currency_not_enough_dialog,this);
        initView();
        // Must precede showPackUI, which reads config.packModel.
        this.config = builder;
        showPackUI();
    }

    /**
     * Mutable holder with chainable setters and no build step; show() consumes the instance
     * directly.
     */
    public static class Builder {
        public Context context;
        public PaySence paySence;
        public int currencyType;
        public int diffNum;
        public PackModel packModel;
        public PayCallback payCallback;
        public String source;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setCurrencyType(int currencyType) {
            this.currencyType = currencyType;
            return this;
        }

        public Builder setDiffNum(int diffNum) {
            this.diffNum = diffNum;
            return this;
        }

        public Builder setPackModel(PackModel packModel) {
            this.packModel = packModel;
            return this;
        }

        public Builder setSence(PaySence sence) {
            this.paySence = sence;
            return this;
        }

        public Builder setPayCallback(PayCallback payCallback) {
            this.payCallback = payCallback;
            return this;
        }


    }

    /**
     * 缺钱检测 + 检测成功直接弹窗
     */
    public static void checkAndShow(final CurrencyPackDialog.Builder currencyPackDialogBuilder, BaseHandler.Callback<PackModel> callback) {
        ProgressDialogUtil pdLog = new ProgressDialogUtil();
        pdLog.showLoading(currencyPackDialogBuilder.context, null, true);
        // The server is queried with the currency type, the shortfall amount and the pay scene;
        // its PackModel result drives the dialog.
        EventApi.getAppleChargePack(currencyPackDialogBuilder.currencyType, currencyPackDialogBuilder.diffNum, currencyPackDialogBuilder.paySence, new BaseHandler.CallbackWithCode<PackModel>() {
            @Override
            public void onFailWithType(int failType, int failCode) {
                // Only the pair currencyType 10 with failCode 307 opens the currency store; any
                // other type or code does nothing here.
                if(currencyPackDialogBuilder.currencyType == 10){
                    // 该货币类型且返回码为307时打开货币商店
                    if(failCode == 307){
                        CurrencyStoreView.show(currencyPackDialogBuilder.context,currencyPackDialogBuilder.currencyType);
                    }
                }
            }
            @Override
            public void onFail(String msg) {
                // Hides the loading indicator and forwards the message to the optional caller
                // callback.
                pdLog.hideLoading();
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess(PackModel result, String msg) {
                pdLog.hideLoading();
                // setPackModel writes into the caller's own Builder and returns it, so the dialog
                // and the cancel handler share that object. Dismissing the dialog is reported as
                // payCallback.onFail with an empty message.
                show(currencyPackDialogBuilder.context, currencyPackDialogBuilder.setPackModel(result), new CancelListener() {
                    @Override
                    public void onCancel() {
                        if (currencyPackDialogBuilder.payCallback != null) {
                            currencyPackDialogBuilder.payCallback.onFail("");
                        }
                    }
                });
                // Runs right after show() returns, whether or not show() accepted the pack.
                if (callback != null) {
                    callback.onSuccess(result, null);
                }
            }
        });
    }

    private static void show(Context context, Builder config, CancelListener cancelListener){
        // If the config or pack data is incomplete, no dialog appears and the cancel listener
        // reports it as a cancel.
        if (config == null || config.packModel == null || config.packModel.getInfo() == null || config.packModel.getGoodInfoModel() == null){
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            return ;
        }
        CurrencyStasticHelper.event(context, CurrencyStasticHelper.CurrencyDialogShow, config.paySence.sence, config.packModel.getId());

        CurrencyPackDialog currencyPackDialog = new CurrencyPackDialog(context, config);
        currencyPackDialog.setCancelListener(cancelListener);
        // Touching outside and the back key cannot dismiss it, so the close button and the payment
        // flows are the ways out.
        DialogBuilder.newBuilder()
                .setContentView(currencyPackDialog)
                .setCanceledOnTouchOutside(false)
                .setCanBackClose(false)
                .setAnimType(1)
                .showFragment();
    }

    private void initView() {
        bgImv = findViewById(R.id.bg_imv);
        gifImv = findViewById(R.id.gif_imv);
        actionBtnSpaceBtn = findViewById(R.id.action_btn_space_btn);

        // Reports the cancel before closing, so payCallback.onFail fires when the user dismisses.
        findViewById(R.id.close_bt_imv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                close();
            }
        });
        actionBtnSpaceBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                clickPayBtn();
            }
        });
    }

    /**
     * Logs the click, then checks price type 5 before type 2. A pack with both types therefore
     * takes payPackByRMB.
     */
    private void clickPayBtn() {
        CurrencyStasticHelper.event(getContext(), CurrencyStasticHelper.CurrencyDialogClick, config.paySence.sence, config.packModel.getId());
        if (config.packModel.getGoodInfoModel().getPriceInfoModelByType(5) != null) {
            // On this one channel the dialog closes before payment starts. The RMB success chain
            // skips its own close for the same channel.
            if(StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")){
                close();
            }
            payPackByRMB();
        } else if (config.packModel.getGoodInfoModel().getPriceInfoModelByType(2) != null) {
            payPackByApple(config.packModel.getGoodInfoModel().getPriceInfoModelByType(2));
        } else {
            // Neither price type is present, so it shows a toast, reports a cancel and closes.
            ToastUtil.show("不支持的支付方式，请联系客服QQ：123456789");
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            close();
        }
    }

    private void payPackByApple(final PriceInfoModel priceModel) {
        int price = priceModel.getDiscountPrice();
        // The discounted price and its type go to the helper. The helper calls doBuyGoodsApi for
        // the actual request, which must report back through commonCallback.
        BuyGoodsHelper.check2BuyGoodsByType(getContext(), price, priceModel.type, config.paySence, true, new BuyGoodsAction() {
            @Override
            protected void doBuyGoodsApi(CommonHandler.CommonCallback commonCallback) {
                // Buys one unit (count 1) of the pack by id, price type and item type.
                GoodsApi.buyShopPack(config.packModel.getId(), priceModel.type, config.packModel.getItemType(), 1, new BaseHandler.Callback<ArrayList<RewardInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<RewardInfo> result, String msg) {
                        // Rewards are recorded and shown before the helper learns of success.
                        buyPackSuccess(result);
                        if (commonCallback != null) {
                            commonCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (commonCallback != null) {
                            commonCallback.onFail(msg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                // This path passes null to payCallback, not an AppleInfo.
                if (config.payCallback != null) {
                    config.payCallback.onSuccess(null);
                }
                close();
            }

            @Override
            public void onFail(String msg) {
                // A failure only shows a toast; the dialog stays open and payCallback is not
                // called.
                ToastUtil.show("支付失败");
            }
        });
    }

    /**
     * Logs the success event, shows a toast, then saves and displays the rewards.
     */
    private void buyPackSuccess(List<RewardInfo> rewardInfos) {
        CurrencyStasticHelper.event(getContext(), CurrencyStasticHelper.CurrencyDialogBuySuccess, config.paySence.sence, config.packModel.getId());
        ToastUtil.show("购买成功");
        // The show value is read before saveShow runs and is handed to showWithoutSaveShow; keep
        // this order.
        int show = LoginHelper.getShow();
        PromotionManager.saveShow(rewardInfos);
        GeneralRewardView.showWithoutSaveShow(getContext(),rewardInfos, show,false, null);
        PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfos);
    }

    private void payPackByRMB() {
        // The order is built from the good's target AppleInfo with item type 15. It also carries
        // the scene, both source fields, the first-charge flag and the pack id.
        PayApi.doPay(getContext(), OrderCreateBuilder.newBuilder(config.packModel.getGoodInfoModel().getTargetAppleInfo())
                .setItemType(15)
                .setPaySence(config.paySence)
                .setSource(config.source)
                .setSourceV2(config.paySence.sceneV2)
                .setAsFirstCharge(config.packModel.getInfo().isAsFirstCharge())
                .setItemId(config.packModel.getId()), new RMBRewardPayCallback(){
            @Override
            public void onSuccess(AppleInfo appleInfo, OrderCheckResult checkResult) {
                // The success event is logged and the rewards are saved at once. Display waits for
                // the delay below.
                CurrencyStasticHelper.event(getContext(), CurrencyStasticHelper.CurrencyDialogBuySuccess, config.paySence.sence, config.packModel.getId());
                int show = LoginHelper.getShow();
                PromotionManager.saveShow(checkResult.getRewardInfos());
                ToastUtil.show("购买成功");
                PromotionManager.savePromotionRewardFilterConst(checkResult.getRewardInfos(), 2);
                // 随机奖励 本地保存
                ORandomRewardView.check2SaveReward(checkResult.getRandomRewardInfo());
                //支付回调后延迟200ms展示奖励
                postDelayed(() -> {
                    // Each view runs the next one from its completion callback: general rewards,
                    // random reward, optional close, activity gain. payCallback.onSuccess
                    // therefore fires only after the whole chain completes.
                    GeneralRewardView.showWithoutSaveShow(getContext(), checkResult.getRewardInfos(), show, false, () -> {
                        // 随机奖励
                        ORandomRewardView.check2Show(getContext(), checkResult.getRandomRewardInfo(), () -> {
                            if(!StringUtil.equal(PacketUtil.getChannel(), "kuaishou_new")){
                                close();
                            }
                            ActGainOpenBagFragment.check2Show(getContext(), checkResult.getActGain(), () -> {
                                if (config.payCallback != null) {
                                    config.payCallback.onSuccess(appleInfo);
                                }
                            });
                        });
                    });
                },200);
            }

            @Override
            public void onFail(String msg) {
                // Shows the failure message; the dialog stays open and payCallback is not
                // notified.
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Each image view is hidden when its URL is empty, but loading is still requested for both.
     */
    private void showPackUI(){
        final PackModel packModel = config.packModel;
        bgImv.setVisibility(TextUtils.isEmpty(packModel.getGoodInfoModel().getImgurl()) ? GONE : VISIBLE);
        gifImv.setVisibility(TextUtils.isEmpty(packModel.getInfo().getGifImgurl()) ? GONE : VISIBLE);
        ImageLoaderUtil.loadNormalImage(packModel.getGoodInfoModel().getImgurl(),bgImv);
        gifImv.showData(packModel.getInfo().getGifImgurl());
    }

    /**
     * show() sets this right after construction, before any click can happen.
     */
    public void setCancelListener(CancelListener cl) {
        this.cancelListener = cl;
    }
}
