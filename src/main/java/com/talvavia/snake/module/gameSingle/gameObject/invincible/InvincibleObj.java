/*
 * Game object for the invincibility effect drawn over a snake's head. It holds the drawable
 * resource list, the texture ids loaded from it, the frame chosen by the calculation half and the
 * snake it follows. Both halves read these protected fields directly. Textures are loaded lazily
 * through the render half's loadRenderData, and drawing is skipped until that load has finished.
 */
package com.talvavia.snake.module.gameSingle.gameObject.invincible;

import com.talvavia.snake.R;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  无敌对象 （无敌的时候产生）
 */
public class InvincibleObj extends GameObject<InvincibleCalculateObj, InvincibleRenderObj> {

    /**
     * Animation frames in playback order; entry i here becomes texture id i in
     * invincibleTextureIds.
     */
    private final int[] invincibleResIds = {
            R.drawable.agame_invincible_anim_01,
            R.drawable.agame_invincible_anim_02,
            R.drawable.agame_invincible_anim_03,
            R.drawable.agame_invincible_anim_04,
            R.drawable.agame_invincible_anim_05,
            R.drawable.agame_invincible_anim_06,
            R.drawable.agame_invincible_anim_07,
            R.drawable.agame_invincible_anim_08,
            R.drawable.agame_invincible_anim_09,
            R.drawable.agame_invincible_anim_10,
            R.drawable.agame_invincible_anim_11,
            R.drawable.agame_invincible_anim_12,
            R.drawable.agame_invincible_anim_13,
            R.drawable.agame_invincible_anim_14,
            R.drawable.agame_invincible_anim_15,
            R.drawable.agame_invincible_anim_16,
            R.drawable.agame_invincible_anim_17,
            R.drawable.agame_invincible_anim_18,
            R.drawable.agame_invincible_anim_19,
            R.drawable.agame_invincible_anim_20};

    /**
     * Sized from invincibleResIds, so that field must be declared first; entries stay 0 until
     * initTexture runs, although the calculation half may already index into it.
     */
    protected int[] invincibleTextureIds = new int[invincibleResIds.length];
    /**
     * Written by the calculation half on every generate step and read by the render half when
     * drawing.
     */
    protected int currentTextureId;
    protected final AtomicBoolean init = new AtomicBoolean(false);
    protected SnakeGObj            snakeGObj;


    public InvincibleObj(SnakeGObj snakeGObj) {
        // The engine comes from the snake; snakeGObj is set only after super(), and the
        // calculation half reads it lazily, so it is not needed during construction.
        super(snakeGObj.getGlEngine());
        this.snakeGObj = snakeGObj;
    }


    protected void initTexture() {

        // Locking on init and rechecking it makes repeated or concurrent calls load the textures
        // only once; init is set last, after every id and currentTextureId are written, and that
        // flag is what the render half checks before drawing.
        synchronized (init) {
            if (init.get()) {
                return;
            }

            for (int i = 0; i < invincibleTextureIds.length; i++) {
                invincibleTextureIds[i] = TextureLoader.getGlTextureIdFromRes(invincibleResIds[i]);
            }
            currentTextureId = invincibleTextureIds[0];
            init.set(true);
        }
    }

    @Override
    public InvincibleCalculateObj onCreateLogicObject() {
        return new InvincibleCalculateObj(this);
    }

    @Override
    public InvincibleRenderObj onCreateRenderObject() {
        return new InvincibleRenderObj(this);
    }
}
