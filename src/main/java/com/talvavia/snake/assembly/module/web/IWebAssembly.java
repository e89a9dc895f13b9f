/*
 * Declares the web module's contract: creating an SKWebView, binding its JS interface to a room id
 * and URL, and relaying show, hide, refresh and tab-selection events to a web view.
 */
package com.talvavia.snake.assembly.module.web;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.assembly.internal.IAssembly;
import com.talvavia.snake.uiframework.widget.web.internal.SKWebView;

public interface IWebAssembly extends IAssembly {
    SKWebView createWebBaseView(Context context);

    /**
     * The Runnable is handed over for the room id check and is run by the implementation, not
     * here.
     */
    void setWebInterface(SKWebView sk, int roomId, String url, Runnable checkUnityRoomId);

    void onShowWebBaseView(View view);

    void onHideWebBaseView(View skWebView);

    void jsRefreshWeb(View view);

    void onTabMenuChanged(View view, boolean isSelected);
}
