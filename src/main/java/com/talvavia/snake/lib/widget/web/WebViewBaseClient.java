/*
 * The default web view client. It sends URLs carrying "snakegoto=systembrowser" to the comm
 * assembly jump, in the "233xyx" channel opens weixin: links with an external VIEW intent, lets
 * every other URL load in the view, and answers resource requests through WebUnzipHelper.
 */
package com.talvavia.snake.lib.widget.web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.web.WebUnzipHelper;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebResResponse;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebViewClient;

public class WebViewBaseClient extends SKWebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        //处理协议
        if (url.contains("snakegoto=systembrowser")) {
            // The marker is found anywhere in the URL, query included; returning true keeps the
            // web view from loading it.
            AssemblyServer.get(ICommAssembly.class).doJump2WebByUrl(view.getContext(), url, -1, null);
            return true;
        }
        //233xyx渠道下用外部应用打开weixin:链接
        if ("233xyx".equalsIgnoreCase(PacketUtil.getChannel())) {
            if (url.startsWith("weixin:")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    // Launches from the activity found for the view's context. If that fails, a
                    // toast is shown and false lets the view try the URL itself.
                    ContextUtil.scanActivity(view.getContext()).startActivity(intent);
                    return true;
                } catch (Exception e) {
                    ToastUtil.show("该手机没有安装微信客户端，请安装微信后重试");
                    return false;
                }
            }
        }
        // False lets the web view load the URL as usual.
        return false;
    }

    @Nullable
    @Override
    public SKWebResResponse shouldInterceptRequest(View webView, String url) {
        // Each request goes to WebUnzipHelper, and its result is returned unchanged.
        return WebUnzipHelper.handleWebWebResourceRequest(url);
    }
}
