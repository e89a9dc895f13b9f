/*
 * Base calculation half of a game object: it keeps a reference to its owning object and supplies
 * default steps. The cache step copies the sprite's calculated data into its temporary store, and
 * the generate step computes nothing and reports success.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj;

public abstract class GameCalculateObject<GameObject extends com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject> implements IGameCalculateObject<GameObject> {

    protected GameObject gameObject;

    public GameCalculateObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }

    @Override
    public boolean swapToRendDataCache(GameObject obj) {
        obj.getSpriteRendData().updateCalcDataToTemp();
        return true;
    }

    @Override
    public boolean generateRendData(GameObject obj) {
        return true;
    }
}
