/*
 * Holds an AnimatoCompleteCallback for a draw-card animation; it is given at construction and can
 * be read or replaced later, and this class never calls it.
 */
package com.talvavia.snake.module.cardbag;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;

public class PlayDrawCardLottie {

    private AnimatoCompleteCallback completeCallback;

    public PlayDrawCardLottie(AnimatoCompleteCallback completeCallback){
        this.completeCallback = completeCallback;
    }

    public AnimatoCompleteCallback getCompleteCallback() {
        return completeCallback;
    }

    public void setCompleteCallback(AnimatoCompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }


}
