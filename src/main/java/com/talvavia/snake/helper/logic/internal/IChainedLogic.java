/*
 * Base for one step of a chained flow. onInit stores the context and the INextLogic that doNext
 * forwards to, onEnter receives the step's parameter, and onRelease clears both references.
 */
package com.talvavia.snake.helper.logic.internal;

import android.content.Context;

public abstract class IChainedLogic<T> {
    private INextLogic m_next;
    protected Context m_context;

    abstract public void onEnter(T param);

    public void onLeave() {

    }

    public void onInit(Context context, INextLogic next) {
        m_context = context;
        m_next = next;
    }

    public void onRelease() {
        m_context = null;
        m_next = null;
    }


    protected <E> void doNext(Class<? extends IChainedLogic> cls, E param) {
        // Before onInit or after onRelease the request is silently dropped.
        if (m_next != null) {
            m_next.doNext(cls, param);
        }
    }
}
