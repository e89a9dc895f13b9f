/*
 * Event saying whether the red dot for a scene is shown, with an optional count. Hatch_egg is the
 * only scene defined.
 */
package com.talvavia.snake.module.hatchegg.event;

public class RedDotChangeEvent {

    public enum RedDotScene {
        Hatch_egg
    }

    public RedDotChangeEvent(RedDotScene scene, boolean isShown) {
        // A count of -1 marks that no number was given.
        this(scene, isShown, -1);
    }

    public RedDotChangeEvent(RedDotScene redDotScene, boolean isShown, int num) {
        this.redDotScene = redDotScene;
        this.isShown = isShown;
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    private int num;

    private RedDotScene redDotScene;

    public RedDotScene getRedDotScene() {
        return redDotScene;
    }

    /**
     * True only for Hatch_egg; a null scene gives false.
     */
    public boolean isHatchEggScene() {
        return redDotScene == RedDotScene.Hatch_egg;
    }

    private boolean isShown;

    public boolean isShown() {
        return isShown;
    }
}
