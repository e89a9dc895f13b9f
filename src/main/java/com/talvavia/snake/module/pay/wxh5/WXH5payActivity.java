/*
 * Opens an order's payment URL in a web view page and tells the caller when that page goes away.
 * doPay checks for a host activity and a URL, show starts this activity and parks the close
 * listener in WebViewActivity's static field, and finish later fires and clears it. The caller's
 * onSuccess runs with the original order whenever the page closes, and no payment result is read
 * here. The lifecycle overrides close the page once the user returns to it after a pause or stop.
 */
package com.talvavia.snake.module.pay.wxh5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.pay.callback.ChannelCallback;
import com.talvavia.snake.module.pay.order.OrderInfo;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;

import java.util.HashMap;
import java.util.Map;

public class WXH5payActivity extends WebViewActivity {

    public static void doPay(Context context, AppleInfo appleInfo, OrderInfo orderInfo, ChannelCallback callback) {
        if (ContextUtil.scanActivity(context)==null){
            if (callback!=null){
                callback.onFail("支付失败，请重试（上下文异常）");
            }
            return;
        }
        // A non-null but empty web_url passes this check; loadUrl then closes the page at once,
        // which still reports onSuccess.
        if (orderInfo == null || orderInfo.web_url == null) {
            if (callback != null) {
                callback.onFail("支付失败，请重试（订单信息异常）");
            }
            return;
        }
        show(ContextUtil.scanActivity(context), orderInfo.web_url, new CloseListener() {
            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onSuccess(orderInfo);
                }
            }
        });
    }

    public static void show(Activity activity,String url,CloseListener closeListener) {
        Intent intent = new Intent();
        intent.setClass(activity, WXH5payActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("bgalpha", true);
        activity.startActivity(intent);
        // The listener lives in a static field, so a second show before the first page closes
        // replaces the first listener.
        WebViewActivity.closeListener=closeListener;
    }

    /**
     * Time of the last onPause in milliseconds; 0 means the page has not been paused yet.
     */
    long jumpTime = 0L;

    @Override
    public void finish() {
        // Posting defers the callback until after super.finish() has returned, and nulling the
        // field keeps each listener from firing twice.
        MainHandlerUtil.post(() -> {
            if (closeListener != null) {
                closeListener.onClose();
                closeListener = null;
            }
        });
        super.finish();
    }

    @Override
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            closeWebView();
        } else {
            webView.setAlpha(0);
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "https://pay.example/");
            webView.loadUrl(url, extraHeaders);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("WXH5payActivity", "onPause");
        jumpTime = System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.e("WXH5payActivity", "onRestart");
        closeWebView();
    }

    @Override
    protected void onResume() {
        // Example: paused at t=1000 and resumed at t=1600 gives 600 ≥ 500, so the page closes;
        // resumed at t=1300 gives 300, so it stays.
        super.onResume();
        LogUtils.e("WXH5payActivity", "onResume");
        // returning after having left for at least 500 ms ends the payment page
        if (jumpTime > 0 && System.currentTimeMillis() - jumpTime >= 500) {
            closeWebView();
        }
    }
}
