/*
 * Callback receiving an activity's request code, result code and possibly null result Intent.
 */
package com.talvavia.snake.uiframework.ack;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface IOnActivityResult {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
