/*
 * Base for each post-game popup step in a chain run by the popup manager. Every step receives one
 * PopupLogicData holding its input and the finish callback. It then either shows something that
 * later runs that callback, or polls the next class from one of the manager's two queues and
 * passes the same data on.
 */
package com.talvavia.snake.module.game.logic.popup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.helper.logic.internal.IChainedLogic;
import com.talvavia.snake.helper.logic.internal.INextLogic;

public abstract class OffGameOverPopupLogic<T> extends IChainedLogic<OffGameOverPopupLogic.PopupLogicData<T>> {
    private OffGameOverPopupManager logicManager;

    /**
     * One instance is handed from step to step, so nextTask stays the callback given when the
     * queue started.
     */
    static class PopupLogicData<T>{
        public final T extra;
        public final Runnable nextTask;
        public PopupLogicData(T extra, @NonNull Runnable nextTask) {
            this.extra = extra;
            this.nextTask = nextTask;
        }
    }

    /**
     * A null class means the queue is used up, so the finish callback runs instead of another
     * dispatch.
     */
    public void doNextLogic(Class<? extends OffGameOverPopupLogic<?>> next, PopupLogicData<T> logicData) {
        if (next == null) {
            logicData.nextTask.run();
        } else {
            doNext(next, logicData);
        }
    }

    @Override
    public void onInit(Context context, INextLogic dispatcher) {
        super.onInit(context, dispatcher);
        // The dispatcher must be the popup manager, because the cast and both poll helpers rely on
        // it.
        logicManager = (OffGameOverPopupManager) dispatcher;
    }

    /**
     * Removes and returns the head of the first queue, or null when it is empty.
     */
    protected final Class<? extends OffGameOverPopupLogic<?>> pollQueue1Logic() {
        return logicManager.queue1.poll();
    }

    protected final Class<? extends OffGameOverPopupLogic<?>> pollQueue2Logic() {
        return logicManager.queue2.poll();
    }
}
