/*
 * Callback through which a step asks its owner to enter the step of class cls with param.
 */
package com.talvavia.snake.helper.logic.internal;

public interface INextLogic {

    <E> void doNext(Class<? extends IChainedLogic> cls, E param);

}
