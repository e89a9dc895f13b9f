/*
 * Handles Unity requests 9 and 11, which need a native payment UI. Both open a proxy activity
 * through UnityIPCProxyActivity, then either run a currency check-and-pay flow or show
 * BuyAppleView. Each flow builds its reply model from the request, adds the current balance once
 * the UI is done, and sends it with UnityBindPublisher.sendMessage. For requests from outside the
 * main process, the proxy activity is finished after the reply. The immediate return value is
 * always an empty string; the real answer goes out later.
 */
package com.talvavia.snake.unity.dispatcher;

import android.app.Activity;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.module.pay.ui.BuyAppleView;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.base.UnityIPCProxyActivity;
import com.talvavia.snake.unity.model.DataModel;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class UnityShoppingDispatcher extends IEventDispatcher {
    //GoalPrice CurrencyType Remain BuySource

    public UnityShoppingDispatcher() {
        // One method reference serves both IDs; onEvent chooses the flow by eventId.
        IOnUnityEvent event = UnityShoppingDispatcher::onEvent;
        registerEvent(9, event);
        registerEvent(11, event);
    }

    /**
     * Returns true when the activity is still alive and its fragment manager holds at least one
     * record; onFail uses this to hold back the reply while a fragment is showing.
     */
    private static boolean checkNewFragment(WeakReference<Activity> reference) {
        return reference != null && reference.get() != null && FragmentUtil.getFragmentManager(reference.get()).getFragmentRecords().size() > 0;
    }

    /**
     * Reads goalPrice, currencyType and buySource (0 when absent) and source ("" when absent),
     * then asks PayApi to cover goalPrice. The reply carries remain, the current balance of
     * currencyType. It is sent on success, at once when the activity is gone, and after a failure
     * only if no fragment is open 50 ms later.
     */
    private static void  checkCurrency2Pay(WeakReference<Activity> refActivity, JsonParsing data, boolean needFinish) {
        DataModel responData = UnityBindPublisher.createNativeCallBackModel(data);
        try {
            final int goalPrice = data.get("goalPrice", 0);
            int currencyType = data.get("currencyType", 0);
            int buySource = data.get("buySource", 0);
            String sceneV2 = data.get("source", "");
            final Runnable result = () -> {
                        responData.addParam("remain", CurrencyHelper.getCurrencyNum(currencyType));
                        UnityBindPublisher.sendMessage(responData);
                        if (needFinish) {
                            if (refActivity != null && refActivity.get() != null) {
                                refActivity.get().finish();
                            }
                        }
            };
            // When the activity has already been collected, the reply is sent at once with the
            // current balance and no payment is attempted.
            if (refActivity == null || refActivity.get() == null){
                result.run();
                return;
            }

            PayApi.checkCurrency2Pay(refActivity.get(), currencyType, goalPrice, "LP00", PaySence.create(buySource).setSceneV2(sceneV2), new PayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo) {
                    result.run();
                }

                @Override
                public void onFail(String msg) {
                    MainHandlerUtil.postDelay(() -> {
                        if (checkNewFragment(refActivity)) {
                            return;
                        }

                        result.run();
                    }, 50L);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static String onEvent(int eventId , JsonParsing data){
        // is_main_process defaults to true. needFinish is its negation, so the proxy activity is
        // closed after replying only for requests from another process. Any other ID starts the
        // proxy but does nothing in its callback.
        boolean mainProcess = data.get("is_main_process", true);
        UnityIPCProxyActivity.start(SKUnityContext.getContext(), mainProcess, reference -> {
            switch (eventId) {
                case 11:
                    showBuyAppleDialog(reference, data, !mainProcess);
                    break;
                case 9: {
                    checkCurrency2Pay(reference, data, !mainProcess);
                    break;
                }
                default:
            }
        });
        return "";
    }

    /**
     * Shows BuyAppleView on the proxy activity. The reply, with apple_count from
     * LoginHelper.getDiamond(), is sent when the view finishes, not when a purchase succeeds.
     * Success only posts RefreshCoinEvent, and failure does nothing. If the activity is gone, the
     * reply is sent at once.
     */
    private static void showBuyAppleDialog(WeakReference<Activity> reference, JsonParsing data, boolean needFinish) {
        DataModel responData = UnityBindPublisher.createNativeCallBackModel(data);
        Runnable result = () -> {
            responData.addParam("apple_count", LoginHelper.getDiamond());
            UnityBindPublisher.sendMessage(responData);

            if (needFinish) {
                if (reference != null && reference.get() != null) {
                    reference.get().finish();
                }
            }
        };

        if (reference != null && reference.get() != null ) {
            BuyAppleView view = new BuyAppleView(reference.get());


            view.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess(AppleInfo appleInfo) {
                    EventBus.getDefault().post(new RefreshCoinEvent());
                }

                @Override
                public void onFail(String msg) {

                }
            });
            view.setOnFinishListener(result::run);
            FragmentUtil.show(reference.get(), view);
        } else {
            result.run();
        }
    }
}
