/*
 * Reads the logged-in person through LoginHelper, with KVStoreInitTask declared as a dependency in
 * the constructor.
 */
package com.talvavia.snake.app.init;

import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.module.login.LoginHelper;

public class PreInitTask extends TaskNode {


    public PreInitTask() {
        addDepends(KVStoreInitTask.class);
    }

    @Override
    public void exec() {
        LoginHelper.getLoginPerson();
    }

}
