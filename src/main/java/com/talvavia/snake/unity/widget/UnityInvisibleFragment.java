/*
 * Unity content fragment that hides by moving two screen heights down rather than being removed,
 * so the Unity view stays attached; its priority is fixed at -30.
 */
package com.talvavia.snake.unity.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class UnityInvisibleFragment extends BaseUnityContentFragment {

    public UnityInvisibleFragment(@NonNull Context context) {
        super(context);
    }

    public UnityInvisibleFragment(@NonNull Context context, boolean defaultHidden) {
        super(context);
        if (defaultHidden) {
            // Hiding happens after the base constructor has already attached Unity.
            hideFragment();
        }
    }

    @Override
    public int getPriority() {
        return -30;
    }

    public void hideFragment() {
        setTranslationY(ScreenUtil.getScreenHeight() * 2);
    }

    public void showFragment() {
        setTranslationY(0);
    }

}
