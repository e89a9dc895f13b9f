/*
 * A composite of disposables that can prune members already disposed, so a long-lived composite
 * does not keep finished subscriptions. Pruning works on the inherited disposed flag and resources
 * set and descends into nested composites of this same type.
 */
package com.talvavia.snake.rxjava;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.util.OpenHashSet;

import java.util.Arrays;
import java.util.List;

public final class CompositeDisposableCompat  extends CompositeDisposable {


    public CompositeDisposableCompat() {
        super();
    }

    /** 清除已处理过的无效对象 */
    public void cleanDirty() {
        // The unlocked check skips work on a disposed composite; it is repeated under the lock
        // because another thread may dispose in between.
        if (!disposed) {
            synchronized (this) {
                if (disposed) {
                    return;
                }
                cleanDirty(resources);
            }
        }
    }

    public void cleanDirty(@Nullable OpenHashSet<Disposable> resources) {
        if (resources != null) {
            // keys() gives the set's slot array, in which empty slots are null; slots are scanned
            // from last to first.
            Object[] array = resources.keys();
            List<Object> objects = Arrays.asList(array);
            int range = objects.size();
            for (int i=range -1; i >= 0; i--) {
                Object o = objects.get(i);
                if (o == null) {
                    continue;
                }
                // A nested composite of this type is pruned but never removed, even when disposed,
                // because it goes to its own cleanDirty instead of the isDisposed check.
                if (o instanceof CompositeDisposableCompat) {
                    CompositeDisposableCompat disposableCompat = (CompositeDisposableCompat) o;
                    disposableCompat.cleanDirty();
                } else if (o instanceof Disposable) {
                    Disposable disposable = (Disposable) o;
                    if (disposable.isDisposed()) {
                        resources.remove(disposable);
                    }
                }
            }
        }
    }
}
