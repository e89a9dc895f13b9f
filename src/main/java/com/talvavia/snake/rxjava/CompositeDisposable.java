/*
 * Keeps a set of Disposables that can be disposed together, either all at once while staying open
 * (clear) or for good (dispose), after which anything added is disposed at once. Reads and changes
 * of the set take the object's lock, but each call first checks the volatile disposed flag without
 * the lock and again inside it, so calls on a disposed container return early without locking. The
 * set is created on the first add and swapped out for null when cleared; its members are then
 * disposed outside the lock, and their errors are gathered and thrown after all have been tried.
 */
package com.talvavia.snake.rxjava;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A container of Disposables like RxJava's own CompositeDisposable, but open for subclassing:
 * {@link CompositeDisposableCompat} reads {@code disposed} and {@code resources} to drop entries
 * that were disposed elsewhere.
 */
public class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created lazily by addAll and set back to null by clear; guarded by the object's lock.
     */
    OpenHashSet<Disposable> resources;

    /**
     * Once true it stays true; read without the lock as a fast path, written only inside it.
     */
    volatile boolean disposed;

    public CompositeDisposable() {
    }

    public CompositeDisposable(@NonNull Disposable... disposables) {
        addAll(disposables);
    }

    @Override
    public void dispose() {
        clear(true);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean add(@NonNull Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        return addAll(disposable);
    }

    public boolean addAll(@NonNull Disposable... disposables) {
        Objects.requireNonNull(disposables, "disposables is null");
        if (!disposed) {
            synchronized (this) {
                // Checked again under the lock because another thread may have disposed the
                // container since the unlocked check.
                if (!disposed) {
                    OpenHashSet<Disposable> set = resources;
                    if (set == null) {
                        // Sized from the first batch, e.g. adding one disposable gives a capacity
                        // of 2.
                        set = new OpenHashSet<>(disposables.length + 1);
                        resources = set;
                    }
                    for (Disposable d : disposables) {
                        Objects.requireNonNull(d, "A Disposable in the disposables array is null");
                        set.add(d);
                    }
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed: the given Disposables are disposed
        // rather than kept, and false tells the caller they were not stored.
        for (Disposable d : disposables) {
            d.dispose();
        }
        return false;
    }

    @Override
    public boolean remove(@NonNull Disposable disposable) {
        // Only a Disposable that was actually held gets disposed; one never added, or any call
        // after disposal, is left untouched and gives false.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(@NonNull Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            OpenHashSet<Disposable> set = resources;
            return set != null && set.remove(disposable);
        }
    }

    /**
     * Disposes every held Disposable but keeps the container usable.
     */
    public void clear() {
        clear(false);
    }

    /**
     * Takes the held Disposables out and disposes them; with end the container is disposed too.
     */
    private void clear(boolean end) {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // For clear() end is false, so the flag stays false and later adds start a new set.
            disposed = end;
            set = resources;
            // Detaching the set under the lock and disposing it after the lock is released lets
            // the members' dispose callbacks run without this container's lock held.
            resources = null;
        }
        dispose(set);
    }

    public int size() {
        if (disposed) {
            return 0;
        }
        synchronized (this) {
            if (disposed) {
                return 0;
            }
            OpenHashSet<Disposable> set = resources;
            return set != null ? set.size() : 0;
        }
    }

    void dispose(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // keys() is the backing hash table, whose empty slots are null; the instanceof check skips
        // them.
        for (Object o : set.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // Fatal errors are rethrown at once; other failures are collected so the
                    // remaining members still get disposed.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                // With one failure, an Error is thrown as is, a RuntimeException is rethrown
                // unchanged and a checked exception is wrapped; two or more become one
                // CompositeException.
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
