/*
 * Handles a pay request from Unity. An unbound account paying with order source "plant" is refused
 * at once; otherwise a proxy activity is opened through UnityIPCProxyActivity and PayApi.doPay
 * runs inside it. Each outcome is answered through UnityBindPublisher with a callback model built
 * from the original message, so the reply can be matched to its request. The method returns an
 * empty string, and the real result arrives later.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.base.UnityIPCProxyActivity;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;

public class UnityPayEvent implements IOnUnityEvent {
    @Override
    public String onUnityEvent(int event, JsonParsing data) {
        // Missing goods and item fields fall back to -1 and the red packet source to 0; these
        // values go to PayApi unchanged.
        int gid = data.get("goods_id", -1);
        int itemId = data.get("item_id", -1);
        int itemType = data.get("item_type", -1);
        String source = data.get("source", "");
        String orderSource = data.get("order_source", "");
        String receiverUid = data.get("receiver", "");
        int txSource = data.get("red_packet_source", 0);

        // The refused case replies with a failure status and a localized message, and no activity
        // is started.
        if (checkVisitorPay(orderSource)) {
            DataModel resultModel = UnityBindPublisher.createNativeCallBackModel(data);
            resultModel.addParam("msg", ResHelper.getString(R.string.sk_bind_account_pay));
            UnityBindPublisher.sendMessageWithStatus(resultModel, false);
            return "";
        }

        // Defaults to true when Unity omits the flag; the same value later decides whether the
        // proxy activity is finished after a reply.
        boolean newPUid = data.get("is_main_process", true);
        UnityIPCProxyActivity.start(SKUnityContext.getContext(), newPUid, activityWeakReference -> {
            // If the activity is already gone, no payment is attempted.
            if (activityWeakReference == null || activityWeakReference.get() == null) {
                return;
            }
            PayApi.doPay((Context) activityWeakReference.get(), gid, itemId, itemType, source, orderSource, receiverUid, txSource, false, new RMBRewardPayCallback() {

                @Override
                public void onFail(String msg) {
                    DataModel resultModel = UnityBindPublisher.createNativeCallBackModel(data);
                    resultModel.addParam("msg", msg);
                    UnityBindPublisher.sendMessageWithStatus(resultModel, false);

                    // The activity is finished only when is_main_process was false and the weak
                    // reference still holds it.
                    if (!newPUid && activityWeakReference.get() != null) {
                        ((Activity) activityWeakReference.get()).finish();
                    }
                }

                @Override
                public void onSuccess(AppleInfo appleInfo, OrderCheckResult orderInfo) {
                    DataModel resultModel = UnityBindPublisher.createNativeCallBackModel(data);
                    // The third-party response and the rewards are added as JSON strings only when
                    // present, so an empty reward list leaves reward_infos out of the reply.
                    if (orderInfo.getThirdRsp() != null) {
                        resultModel.addParam("third_resp", GsonExt.get().toJson(orderInfo.getThirdRsp()));
                    }
                    if (!CollectionUtil.isEmpty(orderInfo.getRewardInfos())) {
                        resultModel.addParam("reward_infos", GsonExt.get().toJson(orderInfo.getRewardInfos()));
                    }
                    UnityBindPublisher.sendMessageWithStatus(resultModel, true);

                    if (!newPUid && activityWeakReference.get() != null) {
                        ((Activity) activityWeakReference.get()).finish();
                    }
                }
            });
        });
        return "";
    }

    /**
     * True only for an unbound account with order source exactly "plant"; a null source gives
     * false because equals is called on the literal.
     */
    private static boolean checkVisitorPay(String orderSource) {
        return LoginHelper.notBindAccount() && "plant".equals(orderSource);
    }
}
