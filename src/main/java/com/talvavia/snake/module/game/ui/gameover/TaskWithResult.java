/*
 * A task that reports its result by calling the supplied callback.
 */
package com.talvavia.snake.module.game.ui.gameover;

public interface TaskWithResult<Result> {

    void run(Callback<Result> callback);

    public interface Callback<Result> {

        void onResult(Result result);
    }

}
