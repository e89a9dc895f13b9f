/*
 * Pairs an animation type code with its source string; both are set once by the constructor but
 * stay public and writable.
 */
package com.talvavia.snake.model.entity.anim;

public class AnimModel {
    public int animType;
    public String animSrc;

    public AnimModel(int animType, String animSrc) {
        this.animType = animType;
        this.animSrc = animSrc;
    }
}
