/*
 * Manages the moving power-up props and their protection overlays. refreshAndAddPropMoving spawns
 * props of a weighted random type into random born regions, and updatePosition moves each normal
 * prop along its buffered path for the given turn. refreshSnakeAfterCollision shifts props that
 * are no longer normal from propInfos to animInfos and ages their protection. draw renders props
 * and running animations in one batch on the middle sprite and protection overlays on the front
 * sprite, and sends finished animations to a capped recycle pool. Type codes 10 to 13 set each
 * prop's size and zorder.
 */
package com.talvavia.snake.online.robcoin.factory;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.food.MovingFood;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.main.food.PropProtectInfo;
import com.talvavia.snake.online.main.game.ONodeInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.robcoin.ORobcoinRate;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class OCoinPropFactory {

    /**
     * The four zorders run 1 to 4 in the same order as the textures loaded in
     * checkRenderNodeAndTextures.
     */
    private static final int ZORDER_INCREASE = 1;
    private static final int ZORDER_ACCELERATE = 2;
    private static final int ZORDER_MAGNET = 3;
    private static final int ZORDER_SHIELD = 4;

    private int[] textureIds;

    private int protectTextureId;

    /**
     * Live props on the field; animInfos holds props taken out of play whose animation is still
     * running.
     */
    public final ArrayList<MovingFood> propInfos = new ArrayList<>();
    public final ArrayList<MovingFood> animInfos = new ArrayList<>();

    private final ArrayList<MovingFood> recyclerPool = new ArrayList<>();
    private int maxPoolSize = 50;

    /**
     * Loads the protection texture on first use; a texture id of 0 counts as not yet loaded.
     */
    private void checkProtectionNodeAndTextures() {
        if (protectTextureId != 0) {
            return;
        }
        protectTextureId = TextureLoader.getGlTextureIdFromRes(OTheme.propProtectResId);
    }

    private void checkRenderNodeAndTextures() {
        if (textureIds != null) {
            return;
        }
        int[] baseTextureId = new int[]{
                TextureLoader.getGlTextureIdFromRes(R.drawable.ol_prop_increase_icon),
                TextureLoader.getGlTextureIdFromRes(R.drawable.ol_prop_accelerate_icon),
                TextureLoader.getGlTextureIdFromRes(R.drawable.ol_prop_magnet_icon),
                TextureLoader.getGlTextureIdFromRes(R.drawable.ol_prop_shield_icon),
        };
        textureIds = baseTextureId;
    }

    /**
     * Writes one quad per live prop, then one per running animation after them, so the vertex
     * index carries on across both loops. Expired animations are removed before their quad is
     * written, which is why the sprite count is set again after both loops.
     */
    private void drawProp(MultiSprite middleSprite) {
        checkRenderNodeAndTextures();

        middleSprite.setSpriteCount(propInfos.size() + animInfos.size());

        float[] vertexArray = middleSprite.getVertexArray();
        int index = 0;
        for(int i=0 ; i<propInfos.size() ; i++) {
            MovingFood food = propInfos.get(i);
            OFoodInfo node = food.foodInfo;
            double rx = node.r;
            double ry = node.r;

            VertexUtils.updateVertexBySize(vertexArray, index, node.x, node.y, rx, ry, node.zorder);
            // 12 vertex floats per quad
            index += 12;
        }
        Iterator<MovingFood> it = animInfos.iterator();
        while(it.hasNext()) {
            MovingFood food = it.next();
            OFoodInfo info = food.foodInfo;
            info.cur_anim_count ++;
            // The entry is dropped on the first frame its counter exceeds anim_frame_final_count.
            if (info.cur_anim_count > info.anim_frame_final_count) {
                it.remove();
                pushRecyclerPool(food);
                continue;
            }

            double rx = info.r;
            double ry = info.r;
            double x = info.getAnimXLinear();
            double y = info.getAnimYLinear();
            VertexUtils.updateVertexBySize(vertexArray, index, x, y, rx, ry, info.zorder);
            index += 12;
        }

        int drawCount = propInfos.size() + animInfos.size();
        if (drawCount > 0) {
            middleSprite.setSpriteCount(drawCount);
            middleSprite.refreshVertexBuffer();
            middleSprite.setDefaultTextureCood();
            middleSprite.drawSelf(textureIds);
        }
    }

    /**
     * Only protected props get a quad, so the vertex slots are packed together and drawCount, not
     * the size of propInfos, is what gets drawn.
     */
    private void drawProtection(Sprite frontSprite) {
        checkProtectionNodeAndTextures();

        frontSprite.setSpriteCount(propInfos.size());

        float[] vertexArray = frontSprite.getVertexArray();
        int index = 0;
        int drawCount = 0;
        for(int i=0 ; i<propInfos.size() ; i++) {
            MovingFood food = propInfos.get(i);
            if (!food.foodInfo.isProtected) {
                continue;
            }
            drawCount++;
            PropProtectInfo node = food.protectInfo;
            double rx = node.r;
            double ry = node.r;
            VertexUtils.updateVertexBySize(vertexArray, index, node.x, node.y, rx, ry, node.z);
            index += 12;
        }

        if (drawCount > 0) {
            frontSprite.setSpriteCount(drawCount);
            frontSprite.setDefaultTextureCood();
            frontSprite.refreshVertexBuffer();
            frontSprite.drawSelf(protectTextureId);
        }
    }

    // prop types: 10 increase, 11 accelerate, 12 magnet, 13 shield
    private static double getRByPropType(int type) {
        if (type == 11) {
            return ORobcoinRate.propAccelerateSize;
        } else if (type == 10) {
            return ORobcoinRate.propIncreaseSize;
        } else if (type == 12) {
            return ORobcoinRate.propMagnetSize;
        } else if (type == 13) {
            return ORobcoinRate.propShieldSize;
        }
        return 0;
    }

    private static int getZorderByPropType(int type) {
        if (type == 11) {
            return ZORDER_ACCELERATE;
        } else if (type == 10) {
            return ZORDER_INCREASE;
        } else if (type == 12) {
            return ZORDER_MAGNET;
        } else if (type == 13) {
            return ZORDER_SHIELD;
        }
        return 0;
    }

    /**
     * Picks a type through chained conditional probabilities; shield gets no test and takes
     * whatever is left. With rates 0.2, 0.3, 0.1, 0.4: accelerate wins if a draw is at most 0.2.
     * Otherwise sum becomes 0.8 and increase wins at 0.3/0.8 = 0.375. Otherwise sum becomes 0.5
     * and magnet wins at 0.2, else shield. The overall chances come out as 0.2, 0.3, 0.1 and 0.4.
     * Each call draws between one and three values from PseudoUtil.
     */
    private static int getRandomPropType() {
        int type_config[] = new int[]{11, 10, 12, 13};

        double[] rate_config = new double[]{OGameConfig.ol_prop_accelerate_generate_rate,
                OGameConfig.ol_prop_increase_generate_rate,
                OGameConfig.ol_prop_magnet_generate_rate,
                OGameConfig.ol_prop_shield_generate_rate};

        double sum = 1;
        int result = rate_config.length-1;

        for (int i=0 ; i<rate_config.length-1 ; i++) {
            double cur_probability = (rate_config[i] / sum);
            double radom = PseudoUtil.nextFloat();
            if (radom <= cur_probability) {
                result = i;
                break;
            }
            sum -= rate_config[i];
        }

        return type_config[result];
    }

    /**
     * Reuses from the end of the list so no elements shift.
     */
    private MovingFood popRecyclerPool() {
        int size = recyclerPool.size();
        if (size == 0) {
            return new MovingFood();
        } else {
            MovingFood info = recyclerPool.get(size - 1);
            recyclerPool.remove(size - 1);
            return info;
        }
    }

    /**
     * Only props still in normal status take the buffer.
     */
    public void addBuffer(int bufferId) {
        for(int i=0 ; i<propInfos.size() ; i++) {
            MovingFood node = propInfos.get(i);
            if (!node.isNormal()) {
                continue;
            }
            node.addBuffer(bufferId);
        }
    }

    /**
     * Resets every prop to its stored last point, whatever its status.
     */
    public void doCalculateCollisionTurnPoints() {
        for(int i=0 ; i<propInfos.size() ; i++) {
            MovingFood food = propInfos.get(i);
            ONodeInfo node1 = food.foodInfo;

            node1.x = food.lastPointX;
            node1.y = food.lastPointY;
        }
    }

    public void draw(MultiSprite middleSprite, Sprite frontSprite) {
        drawProp(middleSprite);
        drawProtection(frontSprite);
    }

    /**
     * Here turn_num is the number of props to spawn. Each prop gets a random region, a random
     * type, a random position inside the region and a protection twice its own size.
     */
    public void refreshAndAddPropMoving(int turn_num) {
        int size = OGameConfig.ol_prop_born_region_array.size();
        for (int i=0 ; i<turn_num ; i++) {
            OGameConfig.BornRegion region = OGameConfig.ol_prop_born_region_array.get(PseudoUtil.getRegionInt(0, size));
            int type = getRandomPropType();
            MovingFood food = popRecyclerPool();
            food.resetRobcoinMovingProp(getRByPropType(type), type,
                    PseudoUtil.getRegionX(region.x1, region.x2),
                    PseudoUtil.getRegionY(region.y1, region.y2),
                    getZorderByPropType(type));
            food.initProtect(getRByPropType(type)*2, region);
            propInfos.add(food);
        }
    }

    /**
     * A prop that has left normal status moves to animInfos, and its protection is still aged in
     * the same pass. Protection ends once protect_turn passes the configured maximum: with a
     * maximum of 5, the call that takes protect_turn past 5 clears the protection and pins the
     * count at 6.
     */
    public void refreshSnakeAfterCollision() {
        Iterator<MovingFood> it = propInfos.iterator();
        while (it.hasNext()) {
            MovingFood food = it.next();
            OFoodInfo node = food.foodInfo;
            if (!node.isNormal()) {
                it.remove();
                animInfos.add(food);
            }

            if (food.protectInfo != null) {
                node.protect_turn++;
                if (node.protect_turn > OGameConfig.ol_prop_max_protect_turn_num) {
                    node.protect_turn = OGameConfig.ol_prop_max_protect_turn_num + 1;
                    food.protectInfo = null;
                    node.isProtected = false;
                }
            }
        }
    }

    public void updatePosition(int turn_num) {
        for(int i=0 ; i<propInfos.size() ; i++) {
            MovingFood food = propInfos.get(i);
            OFoodInfo node = food.foodInfo;
            if (!node.isNormal()) {
                continue;
            }

            // The position comes from the prop's buffered path for this turn, and the protection
            // overlay is moved to match.
            OPointInfo point = food.bufferInfo.getCurRenderPoint(turn_num);
            node.x = point.x;
            node.y = point.y;
            if (food.protectInfo != null) {
                food.protectInfo.refresh(node.x, node.y);
            }
        }
    }

    /**
     * Once 50 dead props are pooled, further ones are dropped.
     */
    private void pushRecyclerPool(MovingFood info) {
        if (recyclerPool.size() < maxPoolSize) {
            recyclerPool.add(info);
        }
    }

    /**
     * True on the first born turn and then at every born-space interval, until the game's end
     * turn. With a first turn of 10 and a space of 30, that gives turns 10, 40, 70 and so on.
     */
    public boolean ifNeedAddProp(int turn_num) {
        return turn_num >= OGameConfig.ol_prop_first_born_turn_num
                && turn_num < GameStatus.gameInfo.gameEndTurnNum
                && ((turn_num - OGameConfig.ol_prop_first_born_turn_num)%OGameConfig.ol_prop_born_space_turn_num == 0);
    }
}
