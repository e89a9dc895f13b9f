/*
 * Shows the url query parameter of a webBanner jump URI in a BannerWebView built on the given
 * context. Any fragment of the outer jump URI is re-appended to that url. The
 * FragmentLayoutWrapper returned by show is where completion is hooked: its finish listener raises
 * onJumpBack. A missing context, uri or url, or a null wrapper, raises onJumpFailed instead.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.home.event.BannerWebView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

/**
 * <p>游戏内H5页面</p>
 *
 * <p>
 * 支持参数如下：
 * String  url:    需要打开的url
 * </p>
 */
@InjectJump(Host = WebBannerJump.Host)
public class WebBannerJump extends IJumpChain {

    public static final String Host = "webBanner";


    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null || uri == null) {
            if (callback != null) callback.onJumpFailed();
            return;
        }
        String url = uri.getQueryParameter("url");

        // 支持url参数和fragment
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fragment)) {
            url += "#" + fragment;
        }
        if (!TextUtils.isEmpty(url)) {
            FragmentLayoutWrapper wrapper = BannerWebView.show(context, url, true, false, null);
            // The finish listener can only be attached to a returned wrapper, so a null result
            // fails the callback at once.
            if (wrapper != null) {
                wrapper.setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
                    @Override
                    public void onCall() {
                        if (callback != null) callback.onJumpBack();
                    }
                });
            } else {
                if (callback != null) callback.onJumpFailed();
            }
        } else {
            if (callback != null) callback.onJumpFailed();
        }
    }

    @Override
    public String getHost() {
        return Host;
    }


    /**
     * 用于判断是否为WebBanner弹窗。
     */
    public static boolean checkIsWebBanner(String url) {
        // A null host from getSnakeUrlHost yields false, since equals is called on the constant.
        String targetHost = JumpManager.getSnakeUrlHost(url);
        return WebBannerJump.Host.equals(targetHost);
    }

}
