/*
 * Holds one food item on the board, with its kind, life status and value, and works out where it
 * is drawn on each frame while it moves. First a setter fixes the start, end and control points
 * and the frame totals. The caller then advances cur_anim_count and reads the matching getter
 * pair: stepped, linear, linear with scale, cubic Bezier, a linear run followed by a Bezier for
 * collection, or a delayed Bezier for loss. The Bezier getters divide the offset by
 * OGameConfig.factor and add how far the BaseRender camera centre has moved since the setter ran.
 * Wreck pieces can instead follow an OWreckAnimUtil path and grow through an AnimScale.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.snake.game.anim.type.AnimScale;
import com.talvavia.snake.online.main.controller.GenuineUtil;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.effect.OWreckAnimUtil;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.ONodeInfo;
import com.talvavia.snake.online.robcoin.BaseRender;
import com.talvavia.snake.online.robcoin.ORobcoinRate;

/**
 * 饭相关操作
 */

public class OFoodInfo extends ONodeInfo {

    public static final int STATUS_NORMAL = 1;      // 普通状态
    public static final int STATUS_ANIMING = 2;     // 动画中
    public static final int STATUS_DIE = 3;         // 已消失的

    public static final int TYPE_FOOD = 1;          // 普通小饭
    public static final int TYPE_WRECK = 2;         // 死亡蛇身
    public static final int TYPE_DROP = 3;          // 掉落
    public static final int TYPE_MOVING = 4;        // 可移动的饭
    public static final int TYPE_MAGNET = 5;        // 磁铁
    public static final int TYPE_SHIELD = 6;        // 护盾

    public static final int TYPE_COIN_SMALL = 7;    //（小币） 对应于普通小币
    public static final int TYPE_COIN_WRECK = 8;    //（大币） 对应于尸体大币
    public static final int TYPE_COIN_MOVING = 9;   //（会动小币） 对应于尸体动的小币
    public static final int TYPE_COIN_PROP_INCREASE = 10;       // （小币 增长）
    public static final int TYPE_COIN_PROP_ACCELERATE = 11;     // （小币 加速）
    public static final int TYPE_COIN_PROP_MAGNET = 12;         // （小币 磁铁）
    public static final int TYPE_COIN_PROP_SHIELD = 13;         // （小币 护盾）

    /**
     * Starts as normal. OWreckInfo.clearDieWreck treats any other status as leaving, and sets it
     * back to normal once the object is recycled.
     */
    public int status = STATUS_NORMAL;
    public static final int ANIM_TYPE_NORMAL = 1;               // 普通线性动画
    public static final int ANIM_TYPE_BEZIER_COLLECTION = 2;    // 贝塞尔动画 吸
    public static final int ANIM_TYPE_BEZIER_LOST = 3;          // 贝塞尔动画 丢
    public static final int ANIM_TYPE_BEZIER = 4;               // 贝塞尔动画 普通
    public int animType = ANIM_TYPE_NORMAL;
    /**
     * OWreckInfo uses this as a 1-based index into the texture regions and also writes it into the
     * vertex data.
     */
    public int zorder;

    public double animatingCenterX; // 动画开始时的镜头中心X
    public double animatingCenterY; // 动画开始时的镜头中心Y

    public int type = TYPE_FOOD;
    public int cur_anim_count = 0;                  // 动画帧计数
    public static final int ANIM_FRAME_COUNT = 10;  // 通用动画帧数
    /**
     * Frame total for stepped and linear moves and for the linear lead-in of collection. setEndXY
     * with a body overwrites it, and new wreck objects use 5.
     */
    public int anim_frame_count = 10;    // 动画帧个数

    /**
     * With the defaults, collection ends after frame 45: 10 linear frames, then 35 Bezier frames.
     */
    public int anim_frame_bezier_collection_count = ANIM_FRAME_COUNT+35;

    public int anim_frame_bezier_lost_count = 30;

    public int anim_frame_bezier_count = 35;

    /**
     * Each setter except setEndXY sets this to the total frames its animation needs, including any
     * start delay.
     */
    public int anim_frame_final_count = 0;
    public int protect_turn = 1;    // 保护回合数
    public boolean isProtected = false;
    public String uid;              // 所属蛇的uid
    /**
     * Frames that pass before a Bezier or lost animation starts moving; setEndXYBezierLost picks
     * this at random.
     */
    public int anim_delay_frame = 0;    // 动画延迟帧数
    public int kill_effect_id = 0;
    public int skin_id;
    public int value;               // 值

    public boolean ateBySnakeSelf = false;  // 是否被蛇自身吃掉

    /**
     * Step count for the stepped path; only getAnimX advances it.
     */
    private int curStep;
    private double startX, startY;

    public double startScale,endScale; // 初始尺寸和结束尺寸
    /**
     * Per-step deltas, computed by setEndXY(double, double).
     */
    private double stepx, stepy;

    /**
     * Point the collection animation reaches through its linear lead-in, before the Bezier part
     * begins.
     */
    public double eatEndX,eatEndY;

    // 贝塞尔控制点
    public double startDirectionX;
    public double startDirectionY;
    public double endDirectionX;
    public double endDirectionY;

    public double endX, endY;
    /**
     * While this is animating, getAnimX and getAnimY follow its path instead of the stepped one.
     */
    private OWreckAnimUtil wreckAnimUtil = new OWreckAnimUtil();
    /**
     * Created on the first setWreckScale call and advanced by each getWreckScale call.
     */
    AnimScale animScale;

    /**
     * Interpolates the scale by frame. For example, startScale 0, endScale 1 and 10 frames give
     * 0.4 at frame 4; past the last frame it returns endScale.
     */
    public double getAnimLinearScale(){
        if (cur_anim_count > anim_frame_count) {
            return endScale;
        }
        return startScale + cur_anim_count * 1.0 / anim_frame_count * (endScale - startScale);
    }
    /**
     * Each call moves one step, so call it once per frame and before getAnimY, which reads curStep
     * without changing it. For example, start 0, end 10 and 5 frames give 2, 4, 6, 8, 10, then
     * endX. On the wreck path this call also refreshes the path for getAnimY.
     */
    public double getAnimX() {
        if (wreckAnimUtil.isAnimaing()) {
            wreckAnimUtil.refreshAnim(cur_anim_count, anim_frame_count);
            return wreckAnimUtil.getCurrentX();
        } else if(curStep>=anim_frame_count) {
            return endX;
        }else{
            curStep++;
            return startX + curStep * stepx;
        }
    }
    /**
     * Returns -200 until the delay has passed. After that, t runs from 0 to 1 over
     * anim_frame_bezier_count frames, and the cubic uses the start, the two direction points and
     * the end as control points.
     */
    public double getAnimXBezier(){
        if (cur_anim_count < anim_delay_frame) {
            return -200;
        } else if (cur_anim_count - anim_delay_frame > anim_frame_bezier_count){
            return endX;
        }
        float t = (cur_anim_count - anim_delay_frame)*1.0f/ anim_frame_bezier_count;
        // 相对起点的偏移按 factor 缩放，并加上镜头中心的位移
        return (startX * ((1 - t )*(1 - t )*(1 - t)) + 3 * (1 - t )*(1 - t )*t * startDirectionX + 3 * ((1 - t)*t*t) * endDirectionX + endX * (t*t*t)
                - startX)/OGameConfig.factor+startX+(BaseRender.cx-animatingCenterX);

    }
    /**
     * Frames below anim_frame_count move in a straight line to eatEndX. After that, t = (frame -
     * anim_frame_count) / (collection count - anim_frame_count), so frame 20 with the defaults
     * gives 10/35. At t = 0 the curve starts at eatEndX, so the two parts join.
     */
    public double getAnimXBezierCollection(){
        // 前一段时间 线性动画
        if (cur_anim_count < anim_frame_count){
            return startX + cur_anim_count * 1.0 / anim_frame_count * (eatEndX - startX);
        }else if (cur_anim_count > anim_frame_bezier_collection_count){
            return endX;
        }else {
            float t = (cur_anim_count - anim_frame_count)*1.0f/ (anim_frame_bezier_collection_count-anim_frame_count);
            // 相对起点的偏移按 factor 缩放，并加上镜头中心的位移
            return (eatEndX * ((1 - t )*(1 - t )*(1 - t)) + 3 * (1 - t )*(1 - t )*t * startDirectionX + 3 * ((1 - t)*t*t) * endDirectionX + endX * (t*t*t)
                    - eatEndX)/OGameConfig.factor+eatEndX+(BaseRender.cx-animatingCenterX);

        }
    }

    /**
     * Unlike getAnimXBezier, the offset is scaled relative to endX, so the item reaches endX at t
     * = 1 before the camera shift is added. It returns -200 during the delay.
     */
    public double getAnimXBezierLost() {
        if (cur_anim_count >anim_frame_bezier_lost_count+anim_delay_frame){
            return endX;
        }else if(cur_anim_count < anim_delay_frame){
            return -200;
        }else {
            float t = (cur_anim_count - anim_delay_frame)*1.0f/ anim_frame_bezier_lost_count;
            return endX - (endX - (startX * ((1 - t )*(1 - t )*(1 - t)) + 3 * (1 - t )*(1 - t )*t * startDirectionX + 3 * ((1 - t)*t*t) * endDirectionX + endX * (t*t*t)))*1.0/OGameConfig.factor+(BaseRender.cx-animatingCenterX);
        }
    }

    /**
     * Plain interpolation on cur_anim_count; it needs setEndXYLinear or setEndXYLinearAndScale to
     * have run first.
     */
    public double getAnimXLinear() {
        if (cur_anim_count > anim_frame_count) {
            return endX;
        }
        return startX + cur_anim_count * 1.0 / anim_frame_count * (endX - startX);
    }

    /**
     * Must follow getAnimX in the same frame, because it neither advances curStep nor refreshes
     * the wreck path. Since curStep stops at anim_frame_count, the stepped value ends at endY.
     */
    public double getAnimY() {
        if (wreckAnimUtil.isAnimaing()) {
            return wreckAnimUtil.getCurrentY();
        } else {
            return startY + curStep * stepy;
        }
    }
    /**
     * Same as getAnimXBezier on the Y axis, using the camera's vertical shift.
     */
    public double getAnimYBezier(){
        if (cur_anim_count < anim_delay_frame) {
            return -200;
        } else if (cur_anim_count - anim_delay_frame > anim_frame_bezier_count){
            return endY;
        }
        float t = (cur_anim_count - anim_delay_frame)*1.0f/ anim_frame_bezier_count;
        // 相对起点的偏移按 factor 缩放，并加上镜头中心的位移
        return (startY * ((1 - t)*(1 - t)*(1 - t)) + 3 * (1 - t)*(1 - t)*t * startDirectionY + 3 * ((1 - t)*t*t) * endDirectionY + endY * (t*t*t)
                - startY)/OGameConfig.factor+startY+(BaseRender.cy-animatingCenterY);

    }
    /**
     * Y counterpart of getAnimXBezierCollection, using the camera's vertical shift.
     */
    public double getAnimYBezierCollection(){
        // 前一段时间 线性动画
        if (cur_anim_count < anim_frame_count){
            return startY + cur_anim_count * 1.0 / anim_frame_count * (eatEndY - startY);
        }else if(cur_anim_count > anim_frame_bezier_collection_count) {
            return endY;
        }else {
            float t = (cur_anim_count - anim_frame_count)*1.0f/ (anim_frame_bezier_collection_count-anim_frame_count);
            // 相对起点的偏移按 factor 缩放，并加上镜头中心的位移
            return (eatEndY * ((1 - t )*(1 - t )*(1 - t)) + 3 * (1 - t )*(1 - t )*t * startDirectionY + 3 * ((1 - t)*t*t) * endDirectionY + endY * (t*t*t)
                    - eatEndY)/OGameConfig.factor+eatEndY+(BaseRender.cy-animatingCenterY);

        }
    }

    /**
     * Y counterpart of getAnimXBezierLost.
     */
    public double getAnimYBezierLost() {
        if (cur_anim_count > anim_frame_bezier_lost_count+anim_delay_frame){
            return endY;
        }else if(cur_anim_count < anim_delay_frame){
            return -200;
        }else {
            float t = (cur_anim_count - anim_delay_frame)*1.0f/ anim_frame_bezier_lost_count;
            return endY - (endY - (startY * ((1 - t )*(1 - t )*(1 - t)) + 3 * (1 - t )*(1 - t )*t * startDirectionY + 3 * ((1 - t)*t*t) * endDirectionY + endY * (t*t*t)))*1.0/OGameConfig.factor+(BaseRender.cy-animatingCenterY);
        }
    }

    /**
     * Y counterpart of getAnimXLinear.
     */
    public double getAnimYLinear() {
        if (cur_anim_count > anim_frame_count) {
            return endY;
        }
        return startY + cur_anim_count * 1.0 / anim_frame_count * (endY - startY);
    }

    /**
     * Advances the grow animation on every call and caps it at OGameConfig.wreck_radius; without
     * an AnimScale the full radius is used.
     */
    public double getWreckScale() {
        if (animScale != null) {
            animScale.refreshAnim();
            return animScale.getScale() > OGameConfig.wreck_radius ? OGameConfig.wreck_radius : animScale.getScale();
        } else {
            return OGameConfig.wreck_radius;
        }
    }

    /**
     * Starts the stepped move from the current position. Ending the wreck path makes getAnimX take
     * the stepped branch. The step size is the distance divided by anim_frame_count, so set that
     * count first.
     */
    public void setEndXY(double x, double y) {
        this.startX = this.x;
        this.startY = this.y;
        this.endX = x;
        this.endY = y;
        stepx = (endX - startX) / anim_frame_count;
        stepy = (endY - startY) / anim_frame_count;
        curStep = 0;
        wreckAnimUtil.end();
    }

    /**
     * Hands movement to the wreck path toward the given body for end_anim_frame frames. curStep is
     * cleared so that a later stepped move starts fresh.
     */
    public void setEndXY(OBodyInfo bodyInfo, int end_anim_frame) {
        anim_frame_count = end_anim_frame;
        wreckAnimUtil.start(bodyInfo, x, y);
         curStep = 0;
    }

    /**
     * The target is the eat point plus ORobcoinRate's relative end offset, and the control points
     * are fixed small offsets. The camera centre is saved so the Bezier getters can add any later
     * camera movement.
     */
    public void setEndXYBezierCollection(double x, double y){
        this.startX = this.x;
        this.startY = this.y;
        this.eatEndX = x;
        this.eatEndY = y;
        this.endX = eatEndX+ORobcoinRate.coinAnimationRelativeEndPointX;
        this.endY = eatEndY+ORobcoinRate.coinAnimationRelativeEndPointY;
        // 贝塞尔曲线起点控制点
        startDirectionX = this.startX-0.5;
        startDirectionY = this.startY+0.5;

        // 贝塞尔曲线终点控制点
        endDirectionX = this.endX+0.3;
        endDirectionY = this.endY+0;

        this.animatingCenterX = BaseRender.cx;
        this.animatingCenterY = BaseRender.cy;
        anim_frame_final_count = anim_frame_bezier_collection_count;
    }
    /**
     * Runs the other way: it starts at the offset point and ends at (x, y). GenuineUtil supplies
     * random control offsets and a random start delay, so each item gets its own curve and start
     * frame.
     */
    public void setEndXYBezierLost(double x, double y){
        this.startX = x + ORobcoinRate.coinAnimationRelativeEndPointX;
        this.startY = y + ORobcoinRate.coinAnimationRelativeEndPointY;
        this.endX = x;
        this.endY = y;
        // 贝塞尔曲线起点控制点
        startDirectionX = this.startX+GenuineUtil.getRegionX(0.5,0);
        startDirectionY = this.startY+GenuineUtil.getRegionY(-0.4,0.2);

        // 贝塞尔曲线终点控制点
        endDirectionX = this.endX+GenuineUtil.getRegionX(-0.5,0);
        endDirectionY = this.endY+GenuineUtil.getRegionY(-0.5,0.5);

        this.animatingCenterX = BaseRender.cx;
        this.animatingCenterY = BaseRender.cy;
        anim_delay_frame = GenuineUtil.getRegionInt(0,30);
        anim_frame_final_count = anim_frame_bezier_lost_count+anim_delay_frame;
    }
    /**
     * Only fixes the endpoints; read it with getAnimXLinear and getAnimYLinear.
     */
    public void setEndXYLinear(double x, double y){
        this.startX = this.x;
        this.startY = this.y;
        this.endX = x;
        this.endY = y;
        anim_frame_final_count = anim_frame_count;
    }
    /**
     * Both constructors set the radius to OGameConfig.food_radius; this one also places the item.
     */
    public OFoodInfo(double x, double y) {
        this.x = x;
        this.y = y;
        this.r = OGameConfig.food_radius;
    }

    public OFoodInfo() {
        this.r = OGameConfig.food_radius;
    }


    /**
     * Like setEndXYLinear, but also sets the scale range that getAnimLinearScale reads.
     */
    public void setEndXYLinearAndScale(double x, double y,double startScale,double endScale){
        this.startX = this.x;
        this.startY = this.y;
        this.endX = x;
        this.endY = y;
        this.startScale = startScale;
        this.endScale = endScale;
        anim_frame_final_count = anim_frame_count;
    }

    /**
     * A Bezier from the given point to that point plus the relative end offset, with no linear
     * lead-in; read it with getAnimXBezier and getAnimYBezier.
     */
    public void setOnlyBezier(double x,double y) {
        this.startX = x;
        this.startY = y;
        this.endX = this.startX + ORobcoinRate.coinAnimationRelativeEndPointX;
        this.endY = this.startY + ORobcoinRate.coinAnimationRelativeEndPointY;
        // 贝塞尔曲线起点控制点
        startDirectionX = this.startX-0.5;
        startDirectionY = this.startY+0.5;

        // 贝塞尔曲线终点控制点
        endDirectionX = this.endX+0.3;
        endDirectionY = this.endY+0;
        this.animatingCenterX = BaseRender.cx;
        this.animatingCenterY = BaseRender.cy;
        anim_frame_final_count = anim_frame_bezier_count;
    }

    /**
     * 点距离
     */
    public double getDistance(double a, double b) {
        return Math.sqrt((x - a) * (x - a) + (y - b) * (y - b));
    }

    /**
     * 是否是活着的(STATUS_NORMAL || STATUS_ANIMING)
     */
    public boolean isAlive() {
        return status == STATUS_NORMAL || status == STATUS_ANIMING;
    }

    /**
     * 是否是正在做动的
     */
    public boolean isAniming() {
        return status == STATUS_ANIMING;
    }

    /**
     * 是否是会动的小币
     */
    public boolean isCoinMoving() {
        return type == TYPE_COIN_MOVING;
    }

    /*
     * 是否是道具 （小币）加速
     */
    public boolean isCoinPropAccelerate() {
        return type == TYPE_COIN_PROP_ACCELERATE;
    }

    /**
     * 是否是道具 （小币） 增长
     */
    public boolean isCoinPropIncrease() {
        return type == TYPE_COIN_PROP_INCREASE;
    }

    public boolean isCoinPropMagnet() {
        return type == TYPE_COIN_PROP_MAGNET;
    }

    public boolean isCoinPropShield() {
        return type == TYPE_COIN_PROP_SHIELD;
    }

    /**
     * 是否是小币
     */
    public boolean isCoinSmall() {
        return type == TYPE_COIN_SMALL;
    }

    /**
     * 是否是大币（不动的）
     */
    public boolean isCoinWreck() {
        return type == TYPE_COIN_WRECK;
    }

    /**
     * 是否是死亡状态的
     */
    public boolean isDie() {
        return status == STATUS_DIE;
    }

    /**
     * 是否是磁铁
     */
    public boolean isMagnet() {
        return type == TYPE_MAGNET;
    }

    /**
     * 是否是可移动的饭
     */
    public boolean isMovingFood() {
        return type == TYPE_MOVING;
    }

    /**
     * 是否是正常状态
     */
    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    /**
     * 是不是道具
     */
    public boolean isProp() {
        // Only the plain magnet and shield types count; the coin prop types 10 to 13 do not.
        return type == TYPE_SHIELD || type == TYPE_MAGNET;
    }

    /**
     * 是否是护盾
     */
    public boolean isShield() {
        return type == TYPE_SHIELD;
    }

    public boolean isWreck() {
        return type == TYPE_WRECK;
    }

    /**
     * Only clears the owner uid; position, type and status stay as they are.
     */
    public void reset() {
        uid = "";
    }

    public void resetAnim() {
        wreckAnimUtil.reset();
    }

    /**
     * The first call creates a 10-frame growth from 0 to the given radius. Later calls only
     * restart that growth, so the radius passed then is not used.
     */
    public void setWreckScale(double wrex_raidus) {
        if (animScale == null) {
            animScale = new AnimScale(ANIM_FRAME_COUNT, 0.0, wrex_raidus);
        } else {
            animScale.reset();
        }
    }
}
