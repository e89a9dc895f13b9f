package com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the item-detail components: keeps the subject handed in by ComponentManager and the
 * listeners other components register. Resume and pause do nothing unless a component overrides
 * them.
 */
public abstract class BaseComponent<VM extends SKViewModel> implements IComp<VM> {
    protected ISubject<VM> subject;
    protected List<IListener> listeners;

    @Override
    public void addListener(IListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void initSubject(ISubject<VM> subject) {
        this.subject = subject;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
