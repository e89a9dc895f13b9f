/*
 * Opens the url query parameter of a webFragment jump URI in an SKWebViewFragment shown over the
 * activity found from the given context. A fragment on the outer jump URI is appended to the
 * target url. The fragment's close lambda raises onJumpBack. A null context or uri, or an empty
 * url, raises onJumpFailed.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.app.activity.fragment.SKWebViewFragment;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.ContextUtil;

/**
 * <p>普通H5页面</p>
 *
 * <p>
 * 支持参数如下：
 * String  url:    需要打开的url
 * </p>
 */
@InjectJump(Host = WebFragmentJump.Host)
public class WebFragmentJump extends IJumpChain {

    public static final String Host = "webFragment";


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
            // Unlike WebActivityJump, no use_fragment check is made: this host always takes the
            // fragment path.
            SKWebViewFragment.show(ContextUtil.scanActivity(context), url, () -> {
                if (callback != null) {
                    callback.onJumpBack();
                }
            });
        } else {
            if (callback != null) callback.onJumpFailed();
        }
    }

    @Override
    public String getHost() {
        return Host;
    }


    /**
     * 用于判断是否为WebFragment弹窗。
     */
    public static boolean checkIsWebFragment(String url) {
        // Returns false for a null host, because the comparison starts from the constant.
        String targetHost = JumpManager.getSnakeUrlHost(url);
        return WebFragmentJump.Host.equals(targetHost);
    }
}
