/*
 * Callback receiving a permission request's code, requested permissions and grant results.
 */
package com.talvavia.snake.uiframework.ack;

import androidx.annotation.NonNull;

public interface IOnPermissionsResult {
    void onActivityResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
