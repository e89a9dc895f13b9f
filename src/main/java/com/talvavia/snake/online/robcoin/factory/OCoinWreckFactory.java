/*
 * Turns a dead snake's coins into coin pieces on the ground and draws them each frame through one
 * shared MultiSprite. addWrecks splits the coins into pieces scattered around the feed points and
 * adds each one to wreckInfos. Each piece also goes either into the plain list animInfos or into a
 * per-kill-effect list in killAnimInfos. It then adds extra pieces from the middle of the body
 * that fly toward the killer's head. draw runs drawWreck before drawKillEffect, and every draw
 * call advances each animated piece by one step.
 */
package com.talvavia.snake.online.robcoin.factory;

import android.util.SparseArray;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.effect.KillManager;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.BaseRender;
import com.talvavia.snake.online.robcoin.ORobcoinRate;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class OCoinWreckFactory {

    // frameNode
    private SparseArray<FrameRuleTexture> frameNodes = new SparseArray<FrameRuleTexture>();
    /**
     * Stays null until the first drawWreck call with pieces to draw, then holds the single coin
     * texture.
     */
    private int[] textureIds;
    // 所有硬币的坐标信息
    public final ArrayList<OFoodInfo> wreckInfos = new ArrayList<>();
    /**
     * Pieces drawn by drawWreck: plain scattered pieces, flying pieces, and kill-effect pieces
     * handed over once their effect ends.
     */
    private final ArrayList<OFoodInfo> animInfos = new ArrayList<>();
    // 按击杀特效id分组的硬币碎片信息
    private final SparseArray<ArrayList<OFoodInfo>> killAnimInfos = new SparseArray<>();
    // 硬币的回收池
    private ArrayList<OFoodInfo> recyclerPool = new ArrayList<OFoodInfo>();

    /**
     * 首次使用时加载硬币纹理
     */
    private void checkRenderNodeAndTextures() {
        // Loads the texture at most once per factory instance.
        if (textureIds != null) {
            return;
        }
        textureIds = new int[]{TextureLoader.getGlTextureIdFromRes(R.drawable.robcoin_coin28)};
    }

    /**
     * 绘制击杀特效下的硬币碎片
     */
    @SuppressWarnings("Duplicates")
    private void drawKillEffect(MultiSprite sprite) {
        // Each kill effect id is drawn as its own batch with that effect's frame textures.
        for (int i = 0; i < killAnimInfos.size(); i++) {
            int killEffectId = killAnimInfos.keyAt(i);
            ArrayList<OFoodInfo> animInfos = killAnimInfos.valueAt(i);
            if (animInfos == null || animInfos.isEmpty()) continue;
            FrameRuleTexture frameTextureNode = getFrameRenderNode(killEffectId);
            sprite.setSpriteCount(animInfos.size());
            float[] vertexArray = sprite.getVertexArray();
            int offset = 0;
            for (Iterator<OFoodInfo> it = animInfos.iterator(); it.hasNext(); ) {
                OFoodInfo info = it.next();
                // 普通状态
                if (info.isNormal()) {
                    // Resting pieces are drawn at 1.5 times their radius at their ground position.
                    VertexUtils.updateVertexBySize(vertexArray, offset, info.x, info.y,
                            info.r * 1.5, info.r * 1.5, info.zorder);

                } else {
                    // 动画状态 计算动画帧
                    if (++info.cur_anim_count > info.anim_frame_final_count) {
                        // 动画播放结束
                        it.remove();
                        // 转化为bezier
                        if (info.ateBySnakeSelf) {
                            // The iterator has already taken the piece out of this list. With
                            // animType 4, a Bezier path toward BaseRender.cx/cy and a reset
                            // counter and delay, drawWreck plays the piece's case 4 path from the
                            // start on the next draw. Pieces without ateBySnakeSelf are dropped
                            // here and not returned to the pool.
                            info.animType = 4;
                            info.setOnlyBezier(BaseRender.cx, BaseRender.cy);
                            info.cur_anim_count = 0;
                            info.anim_delay_frame = 0;
                            this.animInfos.add(info);
                        }
                        continue;
                    }
                    // Only linear pieces get a quad here; other animated types are skipped without
                    // advancing offset, so their slot is reused by the next piece.
                    if (info.animType != 1) continue;
                    double x = info.getAnimXLinear(), y = info.getAnimYLinear();
                    VertexUtils.updateVertexBySize(vertexArray, offset, x, y,
                            info.r * 0.85 * 1.5, info.r * 0.85 * 1.5, info.zorder);

                }
                // Each sprite takes 12 floats in the vertex array.
                offset += 12;
            }
            // For example, if 5 of 8 entries were written, offset is 60 and the sprite count
            // becomes 5.
            sprite.setSpriteCount(offset / 12);
            sprite.refreshVertexBuffer();
            sprite.setDefaultTextureCood();
            sprite.drawSelf(frameTextureNode.getFrameTextures());

        }

    }

    /**
     * 绘制地上的碎片
     */
    @SuppressWarnings("Duplicates")
    private void drawWreck(MultiSprite sprite) {
        // Returns before loading the texture or drawing when there is nothing to draw.
        if (animInfos.isEmpty()) return;
        checkRenderNodeAndTextures();
        sprite.setSpriteCount(animInfos.size());
        float[] vertexArray = sprite.getVertexArray();
        int offset = 0;
        for (Iterator<OFoodInfo> it = animInfos.iterator(); it.hasNext(); ) {
            OFoodInfo info = it.next();
            // 普通状态
            if (info.isNormal()) {
                // Resting pieces use the full radius; moving pieces below are shrunk to 0.85 of
                // it.
                VertexUtils.updateVertexBySize(vertexArray, offset, info.x, info.y,
                        info.r, info.r, info.zorder);
            } else {
                // 动画状态 计算动画帧
                if (++info.cur_anim_count > info.anim_frame_final_count) {
                    // 动画播放结束
                    it.remove();
                    // Only finished plain pieces are recycled; the pool keeps at most 100.
                    pushRecyclerPool(info);
                    continue;
                }

                // animType picks the path: 1 is linear, 2 is the Bezier "collection" path set for
                // a killer with isSnakeSelf, and 4 is the Bezier path given to handed-over
                // kill-effect pieces.
                switch (info.animType) {
                    case 1:
                        double x = info.getAnimXLinear(), y = info.getAnimYLinear();
                        VertexUtils.updateVertexBySize(vertexArray, offset, x, y,
                                info.r * 0.85, info.r * 0.85, info.zorder);

                        break;
                    case 2:
                        double bezierCollectionX = info.getAnimXBezierCollection(), bezierCollectionY = info
                                .getAnimYBezierCollection();
                        VertexUtils.updateVertexBySize(vertexArray, offset, bezierCollectionX, bezierCollectionY,
                                info.r * 0.85, info.r * 0.85, info.zorder);
                        break;
                    case 4:
                        double bezierX = info.getAnimXBezier(), bezierY = info.getAnimYBezier();
                        VertexUtils.updateVertexBySize(vertexArray, offset, bezierX, bezierY,
                                info.r * 0.85, info.r * 0.85, info.zorder);
                        break;
                    default:
                        // Here continue moves on to the next piece, so no quad is counted for an
                        // unknown type.
                        continue;
                }

            }
            offset += 12;
        }
        sprite.setSpriteCount(offset / 12);
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
        sprite.drawSelf(textureIds);
    }

    /**
     * 根据击杀id 获取特效纹理
     */
    private FrameRuleTexture getFrameRenderNode(int killEffectId) {
        // Builds a node from the kill effect's KillStyleGameConfig only on the first request for
        // that id, then caches it.
        FrameRuleTexture node = frameNodes.get(killEffectId);
        if (node != null) return node;
        KillStyleGameConfig config = KillManager.getKillConfigById(killEffectId);
        node = new FrameRuleTexture(config.getKs_turn_time(), config.getRobcoinRules(),
                config.getKsRobcoinTextureId(), TextureContacts.Extra.default_kill_effect_id);
        frameNodes.put(killEffectId, node);
        return node;
    }

    /**
     * 创建硬币碎片
     */
    public void addWrecks(OSnakeInfo snake, OSnakeInfo dieSnake, ArrayList<OPointInfo> feedPoints) {
        // 根据掉落率和身体换算出来总的硬币碎片数，至少为1
        int total_wreck_count = (int) (dieSnake.length * OGameConfig.ol_snake_wreck_rate
                / OGameConfig.ol_eat_wreck_increase_food_count * ORobcoinRate.wreckDropRate);
        total_wreck_count = total_wreck_count == 0 ? 1 : total_wreck_count;
        int coin = dieSnake.coin;
        // 击杀者直接获得20%的硬币
        if (snake != null) {
            // For example, 57 coins gives addCoin = (int) 11.4 = 11, leaving 46 coins to scatter.
            int addCoin = (int) (coin * 0.2);
            snake.doAddCoin(addCoin);
            coin = coin - addCoin;
        }
        // For example, 46 coins over 4 pieces gives 11 coins per piece. The radius comes from this
        // value once, so all pieces of one death have the same size.
        int cur_wreck_coin = coin / total_wreck_count;
        double r = ORobcoinRate.coinWreckSize(cur_wreck_coin);
        int size = feedPoints.size();
        // 生成周围的硬币碎片
        while (coin > 0) {
            // 随机一个中间点,取四周随机点值作为投放点
            int index = PseudoUtil.getRegionInt(0, size);
            OPointInfo br_p = feedPoints.get(index);
            // Each drop point is a random feed point shifted on each axis by (random value - 0.5)
            // * r * wreckDropOffsetRate.
            double outerX = br_p.x + (PseudoUtil.getRandomWreckF() - 0.5f) * r * ORobcoinRate
                    .wreckDropOffsetRate;
            double outerY = br_p.y + (PseudoUtil.getRandomWreckF() - 0.5f) * r * ORobcoinRate
                    .wreckDropOffsetRate;
            // 控制在地图范围内
            outerX = Math.max(-OGameConfig.map_w / 2.0 + r, outerX);
            // The map is centred on the origin; clamping by r keeps the whole coin inside its
            // edges.
            outerX = Math.min(OGameConfig.map_w / 2.0 - r, outerX);
            outerY = Math.max(-OGameConfig.map_h / 2.0 + r, outerY);
            outerY = Math.min(OGameConfig.map_h / 2.0 - r, outerY);
            // 剩余硬币不足一个碎片的数额时，最后一个碎片取剩余数额
            if (coin < cur_wreck_coin || cur_wreck_coin <= 0) cur_wreck_coin = coin;
            coin -= cur_wreck_coin;
            OFoodInfo wreckInfo = popRecyclerPool();
            wreckInfo.type = 8;
            wreckInfo.x = outerX;
            wreckInfo.y = outerY;
            wreckInfo.r = r;
            wreckInfo.value = cur_wreck_coin;
            wreckInfo.cur_anim_count = 0;
            wreckInfo.status = 1;
            // 如果击杀者存在并且拥有击杀特效，则将当前的硬币碎片添加到击杀特效中，否则作为普通碎片。
            if (snake != null && snake.hasKillEffect()) {
                // The kill-effect list for this id is created the first time a piece is added to
                // it.
                ArrayList<OFoodInfo> infos = killAnimInfos.get(snake.kill_effect_id);
                if (infos == null) {
                    infos = new ArrayList<>();
                    killAnimInfos.put(snake.kill_effect_id, infos);
                }
                // 运行绘制击杀特效
                wreckInfo.kill_effect_id = snake.kill_effect_id;
                wreckInfo.anim_delay_frame = 0;
                infos.add(wreckInfo);

            } else {
                // 直接绘制为普通碎片
                wreckInfo.kill_effect_id = 0;
                animInfos.add(wreckInfo);
            }
            wreckInfos.add(wreckInfo);
        }
        // 如果击杀者存在，取身体中段部分硬币飞向击杀者，轨迹取决于蛇是否为自己(bezier、直线)
        if (snake != null) {
            // Takes feed points from 40% to 60% of the list in steps of 2%. For example, size 50
            // gives indices 20 to 29, which is 10 pieces. With size 0 the loop does not run.
            double startIndex = size * 0.4, endIndex = size * 0.6, increaseStep = size * 0.02;
            for (; startIndex < endIndex; startIndex += increaseStep) {
                // 获取到各自的坐标点
                OPointInfo br_p = feedPoints.get((int) startIndex);
                double outerX = br_p.x;
                double outerY = br_p.y;
                OFoodInfo wreckInfo = popRecyclerPool();
                wreckInfo.type = 8;
                wreckInfo.x = outerX;
                wreckInfo.y = outerY;
                wreckInfo.r = r;
                // cur_wreck_coin now holds the last scattered piece's value, which may be the
                // smaller remainder.
                wreckInfo.value = cur_wreck_coin;
                wreckInfo.cur_anim_count = 0;
                // These pieces stay out of wreckInfos and are drawn only through animInfos.
                wreckInfo.status = 2;// 特殊状态标记
                if (snake.isSnakeSelf) {
                    wreckInfo.animType = 2;
                    wreckInfo.setEndXYBezierCollection(snake.headX, snake.headY);
                } else {
                    wreckInfo.animType = 1;
                    wreckInfo.setEndXYLinear(snake.headX, snake.headY);
                }
                animInfos.add(wreckInfo);
            }
        }
    }

    /**
     * 外部触发绘制
     */
    public void draw(MultiSprite sprite) {
        // Kill-effect pieces handed over in drawKillEffect reach drawWreck on the following draw
        // call.
        drawWreck(sprite);
        drawKillEffect(sprite);
    }

    /**
     * 碰撞后碎片的处理
     */
    public void refreshSnakeAfterCollision() {
        // Moving pieces are marked with status 2 and removed from wreckInfos, but they stay in
        // their animation lists until their animation ends.
        for (Iterator<OFoodInfo> it = wreckInfos.iterator(); it.hasNext(); ) {
            OFoodInfo info = it.next();
            if (info.isNormal()) continue;
            // 非普通状态的碎片标记为已收集并移出列表
            info.status = 2;
            it.remove();
        }
    }

    /**
     * 回收后进行重复使用
     */
    private void pushRecyclerPool(OFoodInfo info) {
        // Objects beyond 100 are not kept and are left to garbage collection.
        if (recyclerPool.size() >= 100) return;
        recyclerPool.add(info);
    }

    /**
     * 从回收池取出对象，池空时新建
     */
    private OFoodInfo popRecyclerPool() {
        int size = recyclerPool.size();
        if (size == 0) return new OFoodInfo();
        // Takes from the end so the list does not shift. A reused object keeps its old fields;
        // addWrecks overwrites position, size, value, counter, status and type, but sets some
        // other fields only in certain branches.
        OFoodInfo info = recyclerPool.get(size - 1);
        recyclerPool.remove(size - 1);
        return info;
    }

}
