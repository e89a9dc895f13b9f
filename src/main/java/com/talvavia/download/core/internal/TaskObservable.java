/*
 * Broadcasts a task entity to registered java.util.Observers. setChanged must come first, because
 * Observable.notifyObservers does nothing while the changed flag is clear.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;

import java.util.Observable;

public class TaskObservable<TEntity extends TaskEntity> extends Observable {

    public void notifyTaskObservers(@NonNull TEntity entity) {
        setChanged();
        notifyObservers(entity);
    }
}
