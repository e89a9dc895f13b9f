/*
 * Lets a host drive a Unity player view's lifecycle, focus, input and current activity through one
 * interface, which NativeUnityPlayer implements.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;

public interface IUnityPlayer {
    void configurationChanged(Configuration configuration);

    void destroy();

    Activity getCurrentActivity();

    View getView();

    boolean injectEvent(InputEvent inputEvent);

    void lowMemory();

    void newIntent(Intent intent);

    /**
     * NativeUnityPlayer uses this to cancel its pending delayed resume.
     */
    void onRemove();

    void pause();

    void requestUnityFocus(boolean z);

    void resume();

    void setCurrentActivity(Activity activity);

    void windowFocusChanged(boolean z);
}
