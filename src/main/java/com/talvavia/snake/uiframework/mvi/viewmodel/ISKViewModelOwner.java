package com.talvavia.snake.uiframework.mvi.viewmodel;

/**
 * Owner of an {@link SKViewModelStore} that holds {@link SKViewModel} objects.
 */
public interface ISKViewModelOwner {
    /**
     * View models are shared only while the same store is returned on each call.
     */
    SKViewModelStore getSKViewModelStore();
}
