/*
 * Contract for the object that relays parameters and DataModel messages to Unity and shows or
 * hides the Unity view and splash.
 */
package com.talvavia.snake.unity.base;

import android.content.Context;

import com.talvavia.snake.unity.model.DataModel;

public interface IUnityContentProvider {
    String onUnityParam(String param);
    void sendMessage(DataModel dm);

    boolean isUnityShown();

    boolean isUnityTop();

    Context getContext();

    void showUnity();
    void hideUnity();

    void showSplash();
    void hideSplash();
}
