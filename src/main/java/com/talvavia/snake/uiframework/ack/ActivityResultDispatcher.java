/*
 * Holds pending listeners in two SparseArrays keyed by request code, one for activity results and
 * one for permission results. Each map is locked on itself for both registration and dispatch; a
 * listener runs once inside the lock and is then removed, so a second result with the same code
 * finds nothing.
 */
package com.talvavia.snake.uiframework.ack;

import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class ActivityResultDispatcher {
    private SparseArray<IOnActivityResult> activityResultMap = new SparseArray<>();
    private SparseArray<IOnPermissionsResult> permissionsResultMap = new SparseArray<>();

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        synchronized (this.activityResultMap) {
            IOnActivityResult listener = this.activityResultMap.get(requestCode);
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
                // Removal comes after the call, so if the callback registers again under the same
                // code, that new listener is removed too.
                activityResultMap.remove(requestCode);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        synchronized (this.permissionsResultMap) {
            IOnPermissionsResult listener = this.permissionsResultMap.get(requestCode);
            if (listener != null) {
                listener.onActivityResult(requestCode, permissions, grantResults);
                permissionsResultMap.remove(requestCode);
            }
        }
    }

    public void registerActivityResult(int resultCode, IOnActivityResult listener) {
        synchronized (this.activityResultMap) {
            // put replaces any listener already stored under this code.
            activityResultMap.put(resultCode, listener);
        }
    }

    public void registerPermissionsResult(int resultCode, IOnPermissionsResult listener) {
        synchronized (this.permissionsResultMap) {
            permissionsResultMap.put(resultCode, listener);
        }
    }
}
