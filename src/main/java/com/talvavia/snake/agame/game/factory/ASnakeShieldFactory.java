/*
 * Places and draws a shield sprite around every alive snake in shield status. update recycles all
 * previous entries and then takes one entry per shielded snake, keyed by its key, setting the
 * centre and radius from the body's bounding rectangle. onDraw packs the entries into
 * gameRender.singleNode and draws them in one call with the shield texture.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakeProtectInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.resource.loader.TextureLoader;

public class ASnakeShieldFactory extends ABaseFactory {

    private int snakeShieldResId = R.drawable.olgame_oceans_prop_protect_icon;
    private int snakeShieldTextureId;
    /**
     * Keyed by ASnakeInfo.key, with at most one shield per key.
     */
    private SparseArray<ASnakeProtectInfo> protectInfos = new SparseArray<>();

    public ASnakeShieldFactory(AGameRender gameRender) {
        super(gameRender);
        snakeShieldTextureId = TextureLoader.getGlTextureIdFromRes(snakeShieldResId);
    }

    private void clearToCache() {
        //将所有的回收到缓存中
        for (int i = 0; i < protectInfos.size(); i++) {
            ASnakeProtectInfo pointInfo = protectInfos.valueAt(i);
            pushToRecycler(pointInfo);
        }
        protectInfos.clear();
    }

    @Override
    protected void onDraw() {
        // The sprite count is first set to every entry, then lowered to the number actually
        // written once cropped points are skipped.
        gameRender.singleNode.setSpriteCount(protectInfos.size());
        float[] vertexs = gameRender.singleNode.getVertexArray();

        int index = 0;
        int textureIndex = 0;
        for (int i = 0; i < protectInfos.size(); i++) {
            APointInfo pointInfo = protectInfos.valueAt(i);
            if (!isNeedCropPoint(pointInfo)) {
                VertexUtils.updateVertexBySize(vertexs, textureIndex, pointInfo.x,
                        pointInfo.y, pointInfo.r, pointInfo.r, 0.0F);
                // Each sprite takes 12 floats in the vertex array.
                textureIndex += 12;
                index++;
            }
        }

        // Nothing is drawn when every entry was cropped or there are none.
        if (index > 0) {
            gameRender.singleNode.setSpriteCount(index);
            gameRender.singleNode.refreshVertexBuffer();
            gameRender.singleNode.setDefaultTextureCood();

            gameRender.singleNode.drawSelf(snakeShieldTextureId);
        }
    }

    /**
     * 为处于护盾状态的snake更新护盾的位置和半径
     */
    public void update() {
        clearToCache();

        int count = gameRender.snakeFactory.allSnakes.size();
        for (int i = 0; i < count; i++) {
            ASnakeInfo snakeInfo = gameRender.snakeFactory.allSnakes.get(i);
            if (snakeInfo.snakeStatus.isAlive && snakeInfo.skillBuffInfo.isInShieldStatus()) {
                // protectInfos was just emptied, so this lookup finds an entry only if an earlier
                // snake in this pass had the same key.
                ASnakeProtectInfo shieldInfo = protectInfos.get(snakeInfo.key);
                if (shieldInfo == null) {
                    shieldInfo = (ASnakeProtectInfo) popFromRecycler();
                    shieldInfo.snakeInfo = snakeInfo;
                    protectInfos.put(snakeInfo.key, shieldInfo);
                }

                ARect bornRect = shieldInfo.snakeInfo.bodyInfo.getBodyRect();

                shieldInfo.x = bornRect.centerX();
                shieldInfo.y = bornRect.centerY();
                // The radius is the body rectangle's half-diagonal times 1.2 plus six body widths.
                // A 4 by 3 rectangle gives a half-diagonal of 2.5, times 1.2 is 3.0, and with
                // bodyGlWidth 0.1 the total is 3.6.
                shieldInfo.r = AMathUtil.distance(0.0, 0.0, bornRect.width() / 2d,
                        bornRect.height() / 2d) * 1.2000000476837158
                        + shieldInfo.snakeInfo.bodyInfo.bodyGlWidth * 6.0;
            }
        }

    }

    /**
     * Supplies the recycler with ASnakeProtectInfo objects, which update's cast relies on.
     */
    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new ASnakeProtectInfo();
    }

    @Override
    public void reset() {
        // Unlike clearToCache, this empties the map without returning entries to the recycler.
        protectInfos.clear();
    }
}
