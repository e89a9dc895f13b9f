/*
 * Adapts the plain View and SKWebView handles from the web assembly contract to WebBaseView and
 * ignores any other view type. It creates WebBaseView instances, installs an
 * ActivityCenterWebInterface on them, and passes on refresh, show, hide and tab-selection events.
 * Tab changes reach the interface only when the installed interface is an
 * ActivityCenterWebInterface.
 */
package com.talvavia.snake.app.assembly;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.assembly.module.web.IWebAssembly;
import com.talvavia.snake.lib.widget.web.WebBaseView;
import com.talvavia.snake.model.webview.WebViewInterface;
import com.talvavia.snake.module.activitycenter.webview.ActivityCenterWebInterface;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebView;

public class AssemblyWeb implements IWebAssembly {

    @Override
    public void jsRefreshWeb(View webViewParent) {
        if (webViewParent instanceof WebBaseView) {
            ((WebBaseView) webViewParent).jsRefreshWeb();
        }
    }

    @Override
    public SKWebView createWebBaseView(Context context) {
        // Each call returns a new WebBaseView, typed as SKWebView.
        return new WebBaseView(context);
    }

    @Override
    public void setWebInterface(SKWebView skWebViewParent, int type, String miniVersion, Runnable runnable) {
        if (skWebViewParent instanceof WebBaseView) {
            WebBaseView webViewParent = (WebBaseView) skWebViewParent;
            // The interface gets the view's own context and the view itself. The wrapping lambda
            // allows runnable to be null, and then the callback does nothing.
            webViewParent.setWebViewInterface(new ActivityCenterWebInterface(type, miniVersion, webViewParent.getContext(), webViewParent, () -> {
                if (runnable != null) {
                    runnable.run();
                }
            }));
        }
    }

    @Override
    public void onHideWebBaseView(View webViewParent) {
        if (webViewParent instanceof WebBaseView) {
            WebViewInterface webInterface = ((WebBaseView) webViewParent).webViewInterface;
            // Hiding first tells the interface that the tab is deselected and then hides the view,
            // so the interface sees the tab change before onHide runs.
            if (webInterface instanceof ActivityCenterWebInterface) {
                ((ActivityCenterWebInterface) webInterface).onTabMenuChanged(false);
            }
            ((WebBaseView) webViewParent).onHide();
        }
    }

    @Override
    public void onShowWebBaseView(View webViewParent) {
        if (webViewParent instanceof WebBaseView) {
            ((WebBaseView) webViewParent).onShow();
        }
    }

    @Override
    public void onTabMenuChanged(View webViewParent, boolean isSelected) {
        if (webViewParent instanceof WebBaseView) {
            WebViewInterface webInterface = ((WebBaseView) webViewParent).webViewInterface;
            if (webInterface instanceof ActivityCenterWebInterface) {
                ((ActivityCenterWebInterface) webInterface).onTabMenuChanged(isSelected);
            }
        }
    }

}
