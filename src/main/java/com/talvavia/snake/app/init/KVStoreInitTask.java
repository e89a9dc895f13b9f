/*
 * Initialises KVStore with the application; PreInitTask lists this class as a dependency.
 */
package com.talvavia.snake.app.init;

import com.talvavia.lib.KVStore;
import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.lib.util.UtilConfig;

public class KVStoreInitTask extends TaskNode {
    @Override
    public void exec() {
        KVStore.init(UtilConfig.getApplication());
    }

}
