/*
 * Shows an anger icon beside the nickname of each living snake whose brain is flagged as an
 * attacker. update rebuilds the whole set every frame: it returns all icons to the pool, then pops
 * one for each qualifying snake, keyed by the snake's key. It places each icon from the snake's
 * head point and nickname size. onDraw renders the icons that are not cropped, using one shared
 * texture.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakeAngerInfo;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.resource.loader.TextureLoader;

public class ASnakeAngerFactory extends ABaseFactory {

    private int angerResId = R.drawable.agame_snake_anger_icon;
    private int angerTextureId;
    private SparseArray<ASnakeAngerInfo> angerInfos = new SparseArray<>();

    public ASnakeAngerFactory(AGameRender gameRender) {
        super(gameRender);

        angerTextureId = TextureLoader.getGlTextureIdFromRes(angerResId);
    }

    /**
     * Returns every current icon to the pool before emptying the map, so each update starts from
     * an empty set.
     */
    private void clearToCache() {
        for (int i = 0; i < angerInfos.size(); ++i) {
            pushToRecycler(angerInfos.valueAt(i));
        }

        angerInfos.clear();
    }

    @Override
    protected void onDraw() {
        // Space is reserved for every icon, then lowered to the number actually drawn once cropped
        // icons are skipped.
        gameRender.singleNode.setSpriteCount(angerInfos.size());

        float[] vertices = gameRender.singleNode.getVertexArray();
        int k = 0;
        int spriteCount = 0;
        for (int i = 0; i < angerInfos.size(); ++i) {
            ASnakeAngerInfo pointInfo = angerInfos.valueAt(i);

            if (isNeedCropPoint(pointInfo)) {
                continue;
            }

            VertexUtils.updateVertexBySize(vertices, k * 12, pointInfo.x, pointInfo.y, pointInfo.r, pointInfo.r, 0);
            ++k;
            ++spriteCount;
        }

        if (spriteCount > 0) {
            gameRender.singleNode.setSpriteCount(spriteCount);

            gameRender.singleNode.refreshVertexBuffer();
            gameRender.singleNode.setDefaultTextureCood();
            gameRender.singleNode.drawSelf(angerTextureId);
        }
    }

    public void update() {

        clearToCache();

        int snakeCount = gameRender.snakeFactory.allSnakes.size();
        for (int i = 0; i < snakeCount; i++) {
            ASnakeInfo snakeInfo = gameRender.snakeFactory.allSnakes.get(i);
            if (false == snakeInfo.snakeStatus.isAlive) {
                continue;
            }

            if (false == snakeInfo.brain.isAttacker) {
                continue;
            }

            // clearToCache has just emptied the map, so this lookup finds an icon only when two
            // snakes in allSnakes share a key.
            ASnakeAngerInfo angerInfo = angerInfos.get(snakeInfo.key);
            if (angerInfo == null) {
                angerInfo = popFromRecycler();
                angerInfo.snakeInfo = snakeInfo;
                angerInfos.put(snakeInfo.key, angerInfo);
            }

            APointInfo pointInfo = angerInfo.snakeInfo.bodyInfo.getHeadPoint();

            // The radius is 0.7 times the nickname height, and the icon's centre sits one radius
            // to the left of the nickname's left edge. For example, nickH 0.1 and nickW 0.4 give r
            // = 0.07 and x = head.x - 0.2 - 0.07 = head.x - 0.27. y is shifted from the head by
            // 2.5 body widths, minus half the nickname height, plus r.
            double r = angerInfo.snakeInfo.nickH * 1.4 / 2.0;
            angerInfo.x = pointInfo.x - angerInfo.snakeInfo.nickW / 2.0 - r;
            angerInfo.y = pointInfo.y + angerInfo.snakeInfo.bodyInfo.bodyGlWidth * 2.5 - angerInfo.snakeInfo.nickH / 2.0 + r;
            angerInfo.r = r;
        }
    }

    @Override
    public void reset() {
        angerInfos.clear();
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new ASnakeAngerInfo();
    }
}
