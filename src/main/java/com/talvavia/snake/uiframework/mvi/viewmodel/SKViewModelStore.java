/*
 * Maps string keys to view models. Putting over an existing key runs only onCleared on the
 * replaced model. clear runs each model's full clear, then empties the map and passes the store to
 * the leak watcher.
 */
package com.talvavia.snake.uiframework.mvi.viewmodel;

import com.talvavia.snake.utils.LeakWatcher;

import java.util.HashMap;

public class SKViewModelStore {

    private final HashMap<String, SKViewModel> mMap = new HashMap<>();

    final void put(String key, SKViewModel viewModel) {
        SKViewModel oldViewModel = mMap.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    final SKViewModel get(String key) {
        return mMap.get(key);
    }

    public final void clear() {
        for (SKViewModel vm : mMap.values()) {
            vm.clear();
        }
        mMap.clear();
        LeakWatcher.watch(this,"SKViewModelStore");
    }
}
