/*
 * Contract for a listenable animation: start it, query its status, refresh it per frame, manage
 * listeners.
 */
package com.talvavia.snake.game.anim.interf;

import com.talvavia.snake.interf.IAvailable;

public interface IAnimAction extends IAvailable,IAnimRefresh{
    int animStatus();

    void startAnim();

    void addAnimListener(IAnimListener listener);

    void removeAnimListener(IAnimListener listener);

    void removeAllAnimListener();
}
