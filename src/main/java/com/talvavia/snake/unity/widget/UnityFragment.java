/*
 * Concrete Unity content fragment that keeps every base default: no inflated layout, pausing focus
 * requests.
 */
package com.talvavia.snake.unity.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class UnityFragment extends BaseUnityContentFragment {
    public UnityFragment(@NonNull @NotNull Context context) {
        super(context);
    }
}
