/*
 * Opens the buy-apple dialog for "chargeTab" links. A successful purchase posts a RefreshCoinEvent
 * on the default EventBus. When the dialog's wrapper finishes, the caller gets onJumpBack.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import org.greenrobot.eventbus.EventBus;

@InjectJump(Host = "chargeTab")
public class ChargeTabJump extends IJumpChain {
    public static final String Host = "chargeTab";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // There is no null check on the context, and setOnFinishCallListener is chained on the
        // value showBuyAppleDialog returns.
        PayApi.showBuyAppleDialog(context, new PayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo) {
                EventBus.getDefault().post(new RefreshCoinEvent());
            }

            // A failed purchase does nothing here, so the caller never gets onJumpFailed; it only
            // gets onJumpBack when the wrapper finishes.
            @Override
            public void onFail(String msg) {

            }
        }).setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
            @Override
            public void onCall() {
                if (callback != null) {
                    callback.onJumpBack();
                }
            }
        });
    }

    @Override
    public String getHost() {
        return Host;
    }
}
