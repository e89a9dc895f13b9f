/*
 * Implements IUnityContentProvider by handing each call to the app's Unity helpers: outgoing
 * messages, the context, splash and Unity visibility, and incoming parameter strings, which
 * UnityBindPublisher.onUnityEvent answers.
 */
package com.talvavia.snake.unity;

import android.content.Context;

import com.talvavia.snake.unity.base.IUnityContentProvider;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.unity.widget.UnitySplashFragment;

public class UnityContentProvider implements IUnityContentProvider {
    @Override
    public void sendMessage(DataModel dataModel) {
        // The IPC callback is tried first. The native path gets the same serialized message only
        // when no callback is registered or the remote call fails.
        boolean sendIpc = UnityIPCService.sendMsg(dataModel.toString());
        if(sendIpc){
            return;
        }
        UnityNativeService.sendMessage(dataModel.toString());
    }

    @Override
    public Context getContext() {
        return SKUnityContext.getContext();
    }

    @Override
    public void hideSplash() {
        UnitySplashFragment.hide();
    }

    @Override
    public void hideUnity() {
        SKUnityContext.hideUnity();
    }

    @Override
    public boolean isUnityShown() {
        return SKUnityContext.isUnityShown();
    }

    @Override
    public boolean isUnityTop() {
        return SKUnityContext.isUnityTop();
    }

    @Override
    public String onUnityParam(String msg) {
        return UnityBindPublisher.onUnityEvent(msg);
    }

    @Override
    public void showSplash() {
        UnitySplashFragment.show(getContext());
    }

    @Override
    public void showUnity() {
        SKUnityContext.showUnity();
    }
}
