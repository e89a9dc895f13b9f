package com.talvavia.snake.uiframework.mvi.viewmodel;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public class SKViewModelProvider {
    /**
     * Default keys join this prefix, ":" and the class's canonical name, for example
     * "com.talvavia.SKViewModelProvider.DefaultKey:a.b.FooViewModel".
     */
    private static final String DEFAULT_KEY =
            "com.talvavia.SKViewModelProvider.DefaultKey";

    private final SKViewModelStore mViewModelStore;

    public SKViewModelProvider(@NonNull SKViewModelStore store) {
        mViewModelStore = store;
    }

    /**
     * Creates {@code SKViewModelProvider}, which retains ViewModels in the store of the given
     * {@code owner}.
     * @param owner the owner of SKViewModel
     */
    @MainThread
    @NonNull
    public static SKViewModelProvider of(@NonNull ISKViewModelOwner owner) {
        // Each call builds a new provider, but models live in the owner's store, so repeated calls
        // return the same instances.
        return new SKViewModelProvider(owner);
    }

    public SKViewModelProvider(@NonNull ISKViewModelOwner owner) {
        this(owner.getSKViewModelStore());
    }

    /**
     * Returns an existing SKViewModel or creates a new one in the store associated with
     * this {@code SKViewModelProvider}.
     *
     * @param modelClass The class of the SKViewModel to create an instance of it if it is not
     *                   present.
     * @param <T>        The type parameter for the SKViewModel.
     * @return A SKViewModel that is an instance of the given type {@code T}.
     */
    @MainThread
    @NonNull
    public <T extends SKViewModel> T get(@NonNull Class<T> modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        // Local and anonymous classes have no canonical name and so no stable key to store them
        // under.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        return get(DEFAULT_KEY + ":" + canonicalName, modelClass);
    }

    /**
     * Returns an existing SKViewModel or creates a new one in the store associated with
     * this {@code SKViewModelProvider}.
     *
     * @param key        The key to use to identify the SKViewModel.
     * @param modelClass The class of the SKViewModel to create an instance of it if it is not
     *                   present.
     * @param <T>        The type parameter for the SKViewModel.
     * @return A SKViewModel that is an instance of the given type {@code T}.
     */
    @MainThread
    @NonNull
    public <T extends SKViewModel> T get(@NonNull String key,@NonNull Class<T> modelClass) {
        SKViewModel viewModel = mViewModelStore.get(key);

        // isInstance is false for null, so a missing key falls through to creation. A model of
        // another type under the same key is replaced.
        if (modelClass.isInstance(viewModel)) {
            @SuppressWarnings("unchecked")
            T result = (T) viewModel;
            return result;
        }

        try {
            // Needs an accessible no-argument constructor; without one this throws
            // RuntimeException.
            viewModel = modelClass.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }

        // put calls onCleared on any model this key held before.
        mViewModelStore.put(key, viewModel);
        //noinspection unchecked
        return (T) viewModel;
    }

    /**
     * Creates {@code SKViewModelProvider}, which retains SKViewModels in the given
     * {@code SKViewModelStore}.
     *
     * @param store a {@code SKViewModelStore} to store SKViewModels.
     */
    @MainThread
    @NonNull
    public static SKViewModelProvider of(SKViewModelStore store) {
        return new SKViewModelProvider(store);
    }
}
