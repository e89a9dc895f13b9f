/*
 * Manages every moving food in a match: it spawns star foods at random map positions, and magnets
 * and shields inside birth regions with a protection shield. It reuses removed MovingFood objects
 * through the inherited pop/push pool and draws them. Three lists share state: mMovingArray holds
 * the foods, mPointArray their OFoodInfo objects and protectPoints the shields of protected props.
 * Each turn, addBuffer appends movement, getTurnFoods publishes end-of-turn positions and
 * refreshFoodAfterCollision advances eat animations, respawns stars and expires shields. Each
 * frame, updatePosition and drawSelf follow the buffered path.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.libgl.data.RecycleData;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.controller.entity.GameDebugInfo;
import com.talvavia.snake.online.main.game.ONodeInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 飞行食物工厂
 */
public class MovingFactory extends RecycleData<MovingFood> {

    public static final int ZORDER_STAR = 1;
    public static final int ZORDER_MAGNET = 2;
    public static final int ZORDER_SHIELD = 3;
    public ArrayList<MovingFood> mMovingArray = new ArrayList<>();
    public ArrayList<OFoodInfo> mPointArray = new ArrayList<>();
    public ArrayList<PropProtectInfo> protectPoints = new ArrayList<>();

    private double radius;
    private double magnetRadius;
    private double shieldRadius;


    private GLTexture[] textures;
    private PropProtectFactory protectFactory;

    /**
     * Stars are 5 food radii across and props 4; initProtect gets twice the prop radius.
     */
    public MovingFactory() {
        this.radius = 5 * OGameConfig.food_radius;
        this.magnetRadius = 4 * OGameConfig.food_radius;
        this.shieldRadius = 4 * OGameConfig.food_radius;
    }

    /**
     * Runs on the first draw only. Index 0 is the configured star image with a bundled fallback, 1
     * is the magnet and 2 is the shield.
     */
    private void checkRenderNodeAndTextures() {
        if (textures != null) {
            return;
        }
        textures = new GLTexture[3];
        textures[0] = TextureLoader.getGlTextureFromUrl(ConfigManager.getInstance().getmConfig().olGameConfig.fly_food_url, R.drawable.ol_floater_pic);
        textures[1] = TextureLoader.getGlTextureFromRes(R.drawable.ol_prop_magnet_icon);
        textures[2] = TextureLoader.getGlTextureFromRes(R.drawable.ol_prop_shield_icon);
        protectFactory = new PropProtectFactory(OTheme.propProtectResId);

    }

    private MovingFood getMovingFood(double r, int zorder, int type, double foodX, double foodY) {

        // pop returns null when the pool is empty, so a fresh food is built; a recycled one is
        // fully reset by setData, which also clears any old region and shield.
        MovingFood movingFood = pop();
        if (movingFood == null) {
            movingFood = new MovingFood(r, zorder, type, foodX, foodY);
        } else {
            movingFood.setData(r, zorder, type, foodX, foodY);
        }

        return movingFood;
    }

    private ArrayList<MovingFood> initFoodPoints(int add_count,  int zorder) {
        ArrayList<MovingFood> foods = new ArrayList<>();
        for (int i = 0; i < add_count; i++) {
            double foodX = PseudoUtil.getRandomMovingX();
            double foodY = PseudoUtil.getRandomMovingY();
            // Type 4 marks star foods, which refreshFoodAfterCollision respawns instead of
            // removing. They get no region, so only the map border steers them.
            MovingFood movingFood = getMovingFood(radius, zorder, 4, foodX, foodY);
            foods.add(movingFood);
            mPointArray.add(movingFood.foodInfo);
        }
        return foods;
    }


    //更新顶点数组
    private void refreshVertexArray(float[] vertexArray) {

        // Each sprite takes 12 floats, so food i writes from offset 12*i.
        final int sizePerVertex = 12;


        int size = mMovingArray.size();
        GameDebugInfo.resetMovingFood();
        for (int i = 0, index = 0; i < size; i++, index += sizePerVertex) {
            MovingFood tf = mMovingArray.get(i);
            OFoodInfo point = tf.foodInfo;
            double r = tf.r;
            double left_x, left_y;
            // While an eat animation plays, the animated position is drawn instead of the food's
            // own coordinates.
            if (point.isAniming()) {
                left_x = point.getAnimX();
                left_y = point.getAnimY();
            } else {
                left_x = point.x;
                left_y = point.y;
            }
            VertexUtils.updateVertexBySize(vertexArray,
                    index,
                    left_x,
                    left_y,
                    r,
                    r,
                    point.zorder);

            GameDebugInfo.logMovingFood(point);

        }

        GameDebugInfo.refreshDebugInfo();
    }

    public void addBuffer(int turnNum) {
        int size = mMovingArray.size();
        MovingFood tfood;
        for (int i = 0; i < size; i++) {
            tfood = mMovingArray.get(i);
            tfood.addBuffer(turnNum);
        }
    }

    /**
     * 增加磁铁, 在指定区域加
     *
     * @param regionIndex
     */
    public void addMagnet(int regionIndex) {
        OGameConfig.BornRegion region = OGameConfig.getBornRegion(regionIndex);
        double foodX = PseudoUtil.getRegionX(region.x1, region.x2);
        double foodY = PseudoUtil.getRegionY(region.y1, region.y2);
        MovingFood movingFood = getMovingFood(magnetRadius, ZORDER_MAGNET, 5, foodX, foodY);
        // The stored region keeps the prop steering inside its birth area, and protection starts
        // at turn 1.
        movingFood.initProtect(magnetRadius * 2, region);

        mMovingArray.add(movingFood);
        mPointArray.add(movingFood.foodInfo);
        protectPoints.add(movingFood.protectInfo);
    }

    public void addProp(int randomBirthCount) {
        int propCount = OGameConfig.ol_prop_refresh_count;

        for (int i = 0; i < propCount; i++) {
            // Regions cycle from 0 to 4, so 7 props land in regions 0,1,2,3,4,0,1; each one is a
            // magnet or a shield with even odds.
            int regionIndex = i % 5;
            if (PseudoUtil.nextFloat() < 0.5)
                addMagnet(regionIndex);
            else
                addShield(regionIndex);
        }

    }

    //加护盾， 在指定区域加
    public void addShield(int regionIndex) {
        OGameConfig.BornRegion region = OGameConfig.getBornRegion(regionIndex);
        double foodX = PseudoUtil.getRegionX(region.x1, region.x2);
        double foodY = PseudoUtil.getRegionY(region.y1, region.y2);
        MovingFood movingFood = getMovingFood(shieldRadius, ZORDER_SHIELD, 6, foodX, foodY);
        movingFood.initProtect(shieldRadius * 2, region);

        mMovingArray.add(movingFood);
        mPointArray.add(movingFood.foodInfo);
        protectPoints.add(movingFood.protectInfo);
    }

    public void addStarFoods() {
        int add_food_count = OGameConfig.ol_team_overtime_snake_fly_food_add_count;
        // A count of zero or less adds nothing.
        if (add_food_count <= 0) {
            return;
        }

        ArrayList<MovingFood> changed_data = initFoodPoints(add_food_count, ZORDER_STAR);

        mMovingArray.addAll(changed_data);
    }

    public void drawSelf(MultiSprite multiSprite, Sprite sprite) {

        // Must run first, because textures and protectFactory are null until then.
        checkRenderNodeAndTextures();
        //更新一下顶点数组
        multiSprite.setSpriteCount(mMovingArray.size());

        // The sprite count is set before the array is fetched and filled, and the buffer is
        // refreshed after the fill.
        refreshVertexArray(multiSprite.getVertexArray());

        multiSprite.refreshVertexBuffer();
        multiSprite.setDefaultTextureCood();
        //开始绘制

        multiSprite.drawSelf(textures);

        //绘制保护罩
        protectFactory.drawProtection(sprite, protectPoints);
    }

    public ArrayList<OFoodInfo> getTurnFoods() {

        int size = mMovingArray.size();
        // Overwrites each food's coordinates with the end point of its latest buffered turn,
        // replacing the frame positions set by updatePosition. The list returned is the shared
        // mPointArray itself.
        for (int i = 0; i < size; i++) {
            MovingFood mf = mMovingArray.get(i);
            ONodeInfo info = mf.foodInfo;
            info.x = mf.lastPointX;
            info.y = mf.lastPointY;
        }
        return mPointArray;
    }

    public void initBySnapshot(ArrayList<MovingFood> movingFoods) {
        // Rebuilds all three lists from the snapshot; only foods with a protectInfo get a shield
        // entry.
        mMovingArray.clear();
        mMovingArray.addAll(movingFoods);
        mPointArray.clear();
        protectPoints.clear();
        for (MovingFood movingFood : movingFoods) {
            mPointArray.add(movingFood.foodInfo);
            if (movingFood.protectInfo != null) {
                protectPoints.add(movingFood.protectInfo);
            }
        }
    }

    public void initFoodsBySeed() {
        ArrayList<MovingFood> changed_data = initFoodPoints(OGameConfig.ol_fly_food_init_count, ZORDER_STAR);
        mMovingArray.addAll(changed_data);
    }

    public void refreshFoodAfterCollision() {
        // An iterator lets foods be removed during the pass.
        Iterator<MovingFood> iterator = mMovingArray.iterator();
        while (iterator.hasNext()) {
            MovingFood mf = iterator.next();
            OFoodInfo op = mf.foodInfo;
            if (op.isAniming()) {
                //动画点
                op.cur_anim_count += 3;
                if (op.cur_anim_count > op.anim_frame_count) {
                    //动画结束
                    if (op.type == 4) {
                        //金币，重置信息
                        op.status = 1;
                        // A star comes back alive at a new random start and keeps its object.
                        mf.resetNextBufferStartPosition();
                    } else {
                        iterator.remove();
                        mPointArray.remove(op);
                        // Other kinds leave both lists and go back to the pool. Pushing
                        // protect_turn past the maximum makes the block below, which still runs
                        // for this food, drop its shield in the same pass.
                        push(mf);
                        //直接设置为保护频率耗尽
                        op.protect_turn = OGameConfig.ol_prop_max_protect_turn_num + 1;
                    }
                }
            }

            PropProtectInfo protectPoint = mf.protectInfo;

            if (protectPoint != null) {
                // protect_turn starts at 1 and rises once per call; with a maximum of 3 the shield
                // goes on the third call, at 4, and the value is then pinned at max+1.
                op.protect_turn += 1;
                if (op.protect_turn > OGameConfig.ol_prop_max_protect_turn_num) {
                    op.protect_turn = OGameConfig.ol_prop_max_protect_turn_num + 1;
                    //移除保护点
                    protectPoints.remove(protectPoint);
                    mf.protectInfo = null;
                    op.isProtected = false;
                }
            }
        }
    }

    public void removeMagnet(OFoodInfo foodInfo) {
        // Matches by identity and removes the first match only. The food is not pushed to the
        // pool, and its shield entry stays.
        int size = mMovingArray.size();
        for (int i = 0; i < size; i++) {
            if (mMovingArray.get(i).foodInfo == foodInfo) {
                mMovingArray.remove(i);
                break;
            }
        }
        mPointArray.remove(foodInfo);
    }

    public void updatePosition(int renderIndex) {
        int size = mMovingArray.size();
        for (int i = 0; i < size; i++) {
            MovingFood movingFood = mMovingArray.get(i);
            OFoodInfo foodInfo = movingFood.foodInfo;
            // Animating or dead foods keep their current coordinates.
            if (!foodInfo.isNormal())
                continue;
            // Takes the buffered point for this frame, and any shield moves with the food.
            OPointInfo opoint = movingFood.bufferInfo.getCurRenderPoint(renderIndex);

            foodInfo.x = opoint.x;
            foodInfo.y = opoint.y;
            PropProtectInfo protectPoint = movingFood.protectInfo;
            if (protectPoint != null) {
                protectPoint.refresh(foodInfo.x, foodInfo.y);
            }
        }

    }
}
