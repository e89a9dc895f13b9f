/*
 * Shows one floating prop icon at a snake's head, with a short animation for its offset and size.
 * addExpression replaces whatever icon is showing with a pooled ASnakeExpressionInfo. update moves
 * the icon with the snake's head each frame and recycles it once its stay time passes or the snake
 * dies. onDraw picks the atlas region from the expression type and draws it with a per-sprite
 * alpha. All regions come from one atlas, loaded once in the constructor.
 */
package com.talvavia.snake.agame.game.factory;

import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakeExpressionInfo;
import com.talvavia.snake.agame.game.texture.ATextureManager;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.util.ArrayList;

public class ASnakeExpressionFactory extends ABaseFactory{

    private ArrayList<ASnakeExpressionInfo> expressionInfos = new ArrayList<>();
    private int expressionTextureId;

    /**
     * Order matters: expression type n selects entry n - 1, so reordering this list changes which
     * icon each type shows.
     */
    private final String expressNames[] = {
            "agame_snake_expression_time.png",
            "agame_snake_expression_battery.png",
            "agame_snake_expression_double_score.png",
            "agame_snake_expression_magnet.png",
            "agame_snake_expression_coin.png",
            "agame_snake_expression_cordial.png",
            "agame_snake_expression_helmet.png",
            "agame_snake_expression_invincible.png",
            "agame_snake_expression_hamburger.png",
    };

    private GLTextureRegion expressionRegions[] = new GLTextureRegion[expressNames.length];

    /**
     * Animation length in frames, passed to setAnim.
     */
    private static final int TIME_FRAME_COUNT = 30;

    public ASnakeExpressionFactory(AGameRender gameRender) {
        super(gameRender);

        AtlasEntity atlasEntity = ATextureManager.getInstance().getAtlasEntity("agame_snake_expression_prop.plist");
        for (int i = 0; i < expressionRegions.length; i++) {
            expressionRegions[i] = AtlasTextureManager.getInstance().getTextureRegion(atlasEntity, expressNames[i]);
        }

        // Every region is looked up in the same atlas entity, so the draw binds only the first
        // region's texture id.
        expressionTextureId = expressionRegions[0].getGlTexture().getTextureId();
    }

    public void addExpression(ASnakeInfo snakeInfo, final int expressionType) {
        // 每次清空表情列表，保证同时只显示一个表情
        expressionInfos.clear();

        ASnakeExpressionInfo expressionInfo = popFromRecycler();
        expressionInfo.expressionType = expressionType;
        expressionInfo.snakeInfo = snakeInfo;
        // Sizes are given in dip, converted to pixels and then to GL units; the height works out
        // to 88 / 12 ≈ 7.33 dip.
        expressionInfo.rw = ACoordUtil.screenSize2GLSize(ScreenUtil.dip2px(32.666668F));
        expressionInfo.rh = ACoordUtil.screenSize2GLSize(ScreenUtil.dip2px(88 / 12.0f));

        expressionInfo.setAnim(TIME_FRAME_COUNT);
        // The Y offset is set up as a linear ramp from 0 to 0.2 and the scale as one from 0.2 to
        // 1.
        expressionInfo.setAnimYLinear(0, 0.2);
        expressionInfo.setAnimScaleLinear(0.2, 1);

        expressionInfos.add(expressionInfo);
    }

    @Override
    protected void onDraw() {
        // Space is reserved for every icon before the arrays are fetched; vertices use 12 floats
        // per sprite and texture coordinates use 8.
        gameRender.alphaNode.setSpriteCount(expressionInfos.size());

        float[] vertices = gameRender.alphaNode.getVertexArray();
        float[] textures = gameRender.alphaNode.getTextureArray();

        int spriteCount = 0;
        int k = 0, m = 0;
        for (int i = 0; i < expressionInfos.size(); i++) {
            ASnakeExpressionInfo gameNumberInfo = expressionInfos.get(i);
            VertexUtils.updateVertexBySizeAlpha(vertices, k * 12, gameNumberInfo.x, gameNumberInfo.y,
                    gameNumberInfo.getRw(), gameNumberInfo.getRh(), gameNumberInfo.getTimeAlpha(), 0);
            ++k;

            //uv
            int textureIndex = AMathUtil.forceInRange(gameNumberInfo.expressionType - 1, 0, expressionRegions.length - 1);
            VertexUtils.updateTextureCoord(textures, m * 8, expressionRegions[textureIndex]);
            ++m;

            ++spriteCount;
        }

        if (spriteCount > 0) {
            gameRender.alphaNode.setSpriteCount(spriteCount);

            gameRender.alphaNode.refreshVertexBuffer();
            gameRender.alphaNode.refreshTextureBuffer();

            gameRender.alphaNode.drawSelf(expressionTextureId);
        }
    }

    public void update() {

        // The index advances only when an entry is kept, because remove(i) shifts the next entry
        // into slot i.
        for (int i = 0; i < expressionInfos.size(); ) {
            ASnakeExpressionInfo gameNumberInfo = expressionInfos.get(i);
            ++gameNumberInfo.animFrameCur;

            // The icon stays while within stayTimeFrame and while its snake lives; otherwise it is
            // recycled this frame.
            if (gameNumberInfo.animFrameCur <= gameNumberInfo.stayTimeFrame
                    && gameNumberInfo.snakeInfo.snakeStatus.isAlive) {

                APointInfo bodyHead = gameNumberInfo.snakeInfo.bodyInfo.getHeadPoint();

                gameNumberInfo.x = bodyHead.x;
                // The animated Y offset is divided by AGameConfig.factor before being added to the
                // head's y.
                gameNumberInfo.y = bodyHead.y + gameNumberInfo.getAnimYLinear() / AGameConfig.factor;
            } else {
                ASnakeExpressionInfo item = expressionInfos.remove(i);
                pushToRecycler(item);

                continue;
            }

            i++;
        }
    }

    @Override
    public void reset() {
        // Empties the list without returning the entries to the pool.
        expressionInfos.clear();
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new ASnakeExpressionInfo();
    }
}
