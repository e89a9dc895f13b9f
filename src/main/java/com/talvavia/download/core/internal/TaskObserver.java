/*
 * Adapts java.util.Observer to a typed callback. update forwards only TaskEntity payloads to
 * onUpdate and drops anything else, including null, since instanceof is false for null.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;

import java.util.Observable;
import java.util.Observer;

public abstract class TaskObserver implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TaskEntity) {
            onUpdate((TaskEntity) data);
        }
    }

    public abstract void onUpdate(@NonNull TaskEntity entity);
}
