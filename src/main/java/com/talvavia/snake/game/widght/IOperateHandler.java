/*
 * Callback base where onOperateAction must be implemented; onDownEvent does nothing and
 * interruptSpeedVoice returns false unless overridden.
 */
package com.talvavia.snake.game.widght;

public abstract class IOperateHandler {

    protected abstract void onOperateAction(double radix, boolean speedUp);

    public void onDownEvent() {

    }

    public boolean interruptSpeedVoice(){
        return false;
    }
}
