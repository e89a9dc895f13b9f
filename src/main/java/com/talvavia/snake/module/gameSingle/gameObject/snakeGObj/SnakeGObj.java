/*
 * Game object for one snake. It links the snake's state (SnakeInfo), its skin component and a
 * SnakeRender chosen by skin type, and forwards steering commands to the SnakeInfo. Construction
 * stores the environment and the component, then refreshSnakeComponent picks the renderer.
 * setSnakeInfo is called separately, and until then the forwarding methods do nothing.
 * checkKingSnake switches the nickname texture between the normal and the king texture, and
 * hideForBigbonus caches a false alive flag for the next swap.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.model.define.game.GameNickDef;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.RuleRender;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.SmoothRepeatRender;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.SmoothStretchRender;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.SnakeRender;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.TextureRepeatRender;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public class SnakeGObj extends GameObject<SnakeCalculateObject, SnakeRenderObject> implements ISnakeHandleObject {

    /**
     * volatile so a skin written by refreshSnakeComponent is visible to other threads that read
     * it.
     */
    protected volatile SnakeResInfo headSkin;
    protected volatile SnakeResInfo bodySkin;

    private GLTexture normalTexture;
    private GLTexture kingTexture;

    protected SnakeInfo snakeInfo;
    protected SnakeEnvironment environment;
    protected volatile SnakeRender snakeRender;
    protected SnakeComponent snakeComponent;
    /**
     * These start at -1000 and are not written anywhere in this class.
     */
    public float snakeHeadX = -1000, snakeHeadY = -1000;
    public float snakeTailX = -1000, snakeTailY = -1000;
    public boolean hasTail = false;
    public boolean useStreamingSkin = false;

    /**
     * The private constructor stores the environment and passes its GL engine to the base class.
     * The component must then be set before refreshSnakeComponent reads it.
     */
    public SnakeGObj(SnakeEnvironment snakeEnvironment, SnakeComponent snakeComponent) {
        this(snakeEnvironment);
        this.snakeComponent = snakeComponent;
        refreshSnakeComponent();
    }

    private SnakeRender createSnakeRender(SnakeGObj snakeGObj) {
        // A rule-render skin takes priority over the body render type. Otherwise, type 1 picks the
        // smooth repeat renderer, type 3 the smooth stretch renderer, and any other value falls
        // back to texture repeat.
        if (headSkin.isRuleRenderType()) {
            return new RuleRender(snakeGObj);
        }

        switch (snakeComponent.getHeadSkin().snakeResModel.skinModel.bodyRenderType) {
            case 1:
                return new SmoothRepeatRender(snakeGObj);
            case 3:
                return new SmoothStretchRender(snakeGObj);
            default:
                return new TextureRepeatRender(snakeGObj);
        }
    }

    @Override
    public void changeDirection(float pDirection) {
        if (null != snakeInfo) {
            snakeInfo.changeDirection(pDirection);
        }
    }

    /**
     * normalTexture is captured from the first nickname texture seen, and the king texture is
     * fetched once, by the king's name. For example, when this snake becomes king its nick
     * switches to kingTexture and resetNick rebuilds it; when another snake later becomes king, it
     * switches back to normalTexture. If the texture already fits the role, the method returns
     * early.
     */
    public void checkKingSnake(SnakeInfo kingSnake) {
        if(kingSnake == null) {
            return;
        }

        if(snakeInfo == null) {
            return;
        }
        boolean isKing = kingSnake == snakeInfo;

        GLTexture currentTexture = snakeComponent.getNickTexture();
        if(normalTexture == null) {
            normalTexture = currentTexture;
        }

        if(isKing && kingTexture == null) {
            kingTexture = GameNickDef.getKingNick(kingSnake.name);
        }

        if ((isKing && currentTexture == kingTexture) || (!isKing && currentTexture == normalTexture)) {
            return;
        }

        snakeComponent.setNickTexture(isKing? kingTexture: normalTexture );

        // Reads the volatile field once into a local, so the null check and the call use the same
        // renderer.
        SnakeRender render = snakeRender;
        if (null != render) {
            render.resetNick();
        }
    }

    private SnakeGObj(SnakeEnvironment snakeEnvironment) {
        super(snakeEnvironment.getGlEngine());
        this.environment = snakeEnvironment;
    }

    public void refreshSnakeComponent() {
        // A zero body skin id leaves the skins and snakeRender untouched, so they stay null after
        // the first construction. While snakeRender is null, the calculate and render objects skip
        // their snake work.
        if (snakeComponent.getBodySkinId() == 0) {
            return;
        }

        headSkin = snakeComponent.getHeadSkin();
        bodySkin = snakeComponent.getBodySkin();
        snakeRender = createSnakeRender(this);
    }

    @Override
    public void release() {
        super.release();
        if (null != snakeInfo) {
            snakeInfo.release();
        }
    }

    /**
     * Changes the component's skin, then builds a new renderer to match it.
     */
    public void setSkin(int skinId) {
        snakeComponent.setSkin(skinId);
        refreshSnakeComponent();
    }

    public void setSnakeInfo(SnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;
    }


    @Override
    public void speedUp(boolean bUpSpeed) {
        if (null != snakeInfo) {
            snakeInfo.speedUp(bUpSpeed);
        }
    }

    @Override
    public void useGameProp() {
        if (null != snakeInfo) {
            snakeInfo.useGameProp();
        }
    }

    @Override
    public SnakeCalculateObject onCreateLogicObject() {
        return new SnakeCalculateObject(this);
    }

    @Override
    public SnakeRenderObject onCreateRenderObject() {
        return new SnakeRenderObject(this);
    }

    public SnakeEnvironment getEnvironment() {
        return environment;
    }

    public SnakeInfo getSnakeInfo() {
        return snakeInfo;
    }

    public SnakeComponent getSnakeComponent() {
        return snakeComponent;
    }

    public SnakeResInfo getBodySkin() {
        return bodySkin;
    }

    public SnakeResInfo getHeadSkin() {
        return headSkin;
    }

    public SnakeRender getSnakeRender() {
        return snakeRender;
    }

    /**
     * This only caches false for the next swap. SnakeCalculateObject.generateRendData overwrites
     * the cache with the alive flag on each pass, so the next generate can undo the hide.
     */
    public void hideForBigbonus() {
        ((SnakeRenderObject)getGameRender()).activeSwap.setCacheObject(false);
    }
}
