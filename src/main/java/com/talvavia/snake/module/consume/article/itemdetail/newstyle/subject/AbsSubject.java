/*
 * Base for a screen subject that owns one view model and a set of components keyed by their
 * concrete class. The constructor fetches the view model from the owner's provider. addComponent
 * registers components and component(cls) looks them up. onPause and onResume pass on to every
 * registered component, in HashMap order rather than in the order they were added.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.subject;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsSubject<VM extends SKViewModel> implements IComp.ISubject<VM>   {

    private VM viewModel;

    private final Map<Class<? extends IComp>, IComp<VM>> componentMap = new HashMap<>();

    public AbsSubject(ISKViewModelOwner owner, Class<VM> cls) {
        this.viewModel = SKViewModelProvider.of(owner).get(cls);
    }

    public void onPause() {
        if(this.componentMap.isEmpty()) return;
        Collection<IComp<VM>> components = this.componentMap.values();
        for (IComp<VM> comp : components) {
            comp.onPause();
        }
    }

    public void onResume() {
        if(this.componentMap.isEmpty()) return;
        Collection<IComp<VM>> components = this.componentMap.values();
        for (IComp<VM> comp : components) {
            comp.onResume();
        }
    }

    public void addComponent(IComp<VM> vmiComp) {
        // Keyed by runtime class, so adding a second instance of the same class replaces the
        // first, and lookups must pass that exact class, not a supertype.
        this.componentMap.put(vmiComp.getClass(), vmiComp);
    }

    @Override
    public <T extends IComp<VM>> T component(Class<T> cls) {
        return (T)this.componentMap.get(cls);
    }

    @Override
    public VM viewModel() {
        return viewModel;
    }
}
