/*
 * Steers one AI snake each frame, choosing a heading and speed from the nearest threats and
 * targets around it. reset() stores the snake, the snake it may chase and its head position, and
 * it sets every nearest-distance field back to a 10000 sentinel. The recordSnakeDis,
 * recordWreckDis and recordFloaterDis calls then lower those fields, and handlerAction() reads
 * them. So within a frame, reset comes first and the record calls come before handlerAction. The
 * chosen behaviour is written into the snake's moveInfo as a target direction plus a
 * changeDirectionType code: 0 random, 1 avoid snake, 2 border, 3 wreck, 4 attack, 5 floater. Later
 * frames read that code to keep a turn already started.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.module.game.snake.MoveInfo;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.Random;

public class AiActionHandler implements IAiActionHandler {
    public AiActionHandler(MeshUtil meshUtil, Random random){
        this.meshUtil = meshUtil;
        this.random = random;
    }

    protected MeshUtil meshUtil;

    protected SnakeInfo curSnake;

    protected SnakeInfo selfSnake;

    protected Random random;

    /**
     * Head position copied from curSnake in reset(); every angle and border distance is measured
     * from here.
     */
    protected float x;
    protected float y;

    /**
     * Set only by recordSnakeDis, and only when a visible point is closer than the one kept for
     * that side.
     */
    protected float minLeftDisX; //左侧最近危险蛇舌头 坐标
    protected float minLeftDisY; //左侧最近危险蛇舌头 坐标

    protected float minRightDisX; //右侧最近危险蛇舌头 坐标
    protected float minRightDisY; //右侧最近危险蛇舌头 坐标

    protected float minWreckX;
    protected float minWreckY;

    protected float minFloaterX;
    protected float minFloaterY;

    /**
     * Nearest snake distance, including points outside the snake's view; changeAttackingForAi
     * compares it with the warning range.
     */
    protected float minAiDis = DEFAULT_MIN_AI_DISTANCE;

    protected float minLeftAIDistance = DEFAULT_MIN_AI_DISTANCE; //最小ai危险距离 存储绘制信息的  便于后面根据等级计算
    protected float minRightAIDistance = DEFAULT_MIN_AI_DISTANCE; //最小ai危险距离 存储绘制信息的  便于后面根据等级计算
    protected float minWreckDistance = DEFAULT_MIN_AI_DISTANCE; //最小蛇尸体距离
    protected float minFloaterDistance = DEFAULT_MIN_AI_DISTANCE; //最小漂浮物距离


    /**
     * Stands for "nothing recorded". A side still at 10000 passes a danger test only if the
     * warning distance reaches 10000.
     */
    protected static final float DEFAULT_MIN_AI_DISTANCE = 10000f;

    /**
     * The wreck and floater coordinates are not cleared here. With their distances back at the
     * sentinel, they are ignored until a new record call beats it.
     */
    @Override
    public void reset(SnakeInfo curSnake, SnakeInfo selfSnake) {
        this.curSnake = curSnake;
        this.selfSnake = selfSnake;
        PointInfo pointInfo = curSnake.bodyInfo.getHeadPoint();
        x = pointInfo.x;
        y = pointInfo.y;

        minAiDis = DEFAULT_MIN_AI_DISTANCE;
        minLeftAIDistance = DEFAULT_MIN_AI_DISTANCE;
        minRightAIDistance = DEFAULT_MIN_AI_DISTANCE;
        minWreckDistance = DEFAULT_MIN_AI_DISTANCE;
        minFloaterDistance = DEFAULT_MIN_AI_DISTANCE;
    }

    /**
     * Steps run in fixed priority and the first that returns true ends the frame. Border avoidance
     * outranks snake avoidance, which outranks food, wrecks, attack and circling, with random
     * wandering last.
     */
    @Override
    public void handlerAction(){

        if(!curSnake.snakeStatus.isAlive() || !curSnake.isSnakeAi){
            //玩家 或者死亡蛇 不用处理
            return;
        }

        //靠近边界，优先处理
        if(changeDirectionForBorder()){
            // Only a border turn slows the snake; the other branches set speed inside their own
            // methods.
            curSnake.snakeStatus.speedDown();  //降速
            return;
        }

        //靠近危险蛇，优先处理
        if(changeDirectionForAi()){
            return;
        }

        //靠近大块漂浮物，处理路径规划 (危险蛇不转向的情况下，可以同步吃漂浮物)
        if(changeDirForFloater()){
            return;
        }

        //靠近大块吃不了的蛇尸体，随之修改路径规划
        if(changeDirectionForWreck()){
            return;
        }

        //查询是否需要追击，和跟随
        if ( curSnake.isAttackAi() && changeAttackingForAi()){
            return;
        }

        if ( curSnake.isAroundAi() && changeAroundForAi()){
            return;
        }

        //按概率随机角度
        changeRandomDirection();
    }

    /**
     * Always false here, so the circling step never steers in this class; being protected, it can
     * be overridden.
     */
    protected boolean changeAroundForAi() {
        return false;
    }

    @Override
    public void resetEveryFrame() {

    }

    /**
     * The parameter names say "left", but any danger point is passed in and sorted to a side here.
     * Equal distances keep the point recorded first.
     */
    @Override
    public void recordSnakeDis(float minLeftAIDistance, float minLeftDisX, float minLeftDisY) {
        float snakeDis = minLeftAIDistance; //蛇距离

        // Updated before the visibility check, so an unseen snake still counts toward minAiDis.
        minAiDis = Math.min( minAiDis ,  snakeDis);

        if( !curSnake.isPointVisual(minLeftDisX,minLeftDisY)){
            return;
        }

        // Side is judged against the current heading from the head; a point on the right is stored
        // in the right fields.
        boolean isLeftSide = MathUtils.isAtPointLeftByQuadrant(curSnake.moveInfo.cur_direction,x,y,minLeftDisX,minLeftDisY);
        if(isLeftSide){
            if( snakeDis < this.minLeftAIDistance ){
                this.minLeftAIDistance = snakeDis;
                this.minLeftDisX = minLeftDisX;
                this.minLeftDisY = minLeftDisY;
            }
        }else{
            if( snakeDis < this.minRightAIDistance ){
                this.minRightAIDistance = snakeDis;
                this.minRightDisX = minLeftDisX;
                this.minRightDisY = minLeftDisY;
            }
        }

    }


    /**
     * Chases selfSnake by heading for a point beside and ahead of its head, not at the head
     * itself.
     */
    protected boolean changeAttackingForAi() {
        //如果当前蛇，目前能攻击玩家蛇 但是没有实施攻击，那么AI 肯定也能攻击当前蛇 判定为危险范围。~ 目前只去绕其身体
        if( !selfSnake.snakeStatus.isAlive() || curSnake.snakeStatus.isEluding()){  //动画状态直接不处理
            return false;
        }else if( !curSnake.snakeStatus.isAttaching && !(curSnake.warnSnakeDis()*1.1 < minAiDis) ){ //不在追击别人，且最近的蛇不在警戒范围1.1倍之内
            return false;
        }

        PointInfo pointInfo = selfSnake.bodyInfo.getHeadPoint();
        float mHeadX = pointInfo.x;
        float mHeadY = pointInfo.y;
        double mHeadDir = pointInfo.dir;

        float headGlWith = selfSnake.bodyInfo.bodyGlWith;
        // With a width of 10 and a head at (0,0) heading 0, dis is 60, so B is (60,0), C is
        // (60,60) and A is (60,-60).
        float dis = headGlWith*3 *2; //根据蛇的位置，画一个 三角体  三角 ABC ,A-B朝向自己移动方向  C向左方移动角度偏移90度

        double bx = mHeadX + dis*Math.cos(mHeadDir);
        double by = mHeadY + dis*Math.sin(mHeadDir);

        double cx = bx + dis*Math.cos( mHeadDir + MathUtils.PI_Half );
        double cy = by + dis*Math.sin( mHeadDir + MathUtils.PI_Half );

        double ax = bx + dis*Math.cos( mHeadDir - MathUtils.PI_Half );
        double ay = by + dis*Math.sin( mHeadDir - MathUtils.PI_Half );

        double finalTargetX = cx;
        double finalTargetY = cy;

        // The target is A when the quadrant says "top" and B lies left, or when it says "not top"
        // and B lies right; otherwise it stays C. When isCatched is already set, the "top" test
        // uses the target's head. When it is not set, the test uses B.
        int quadraticOne = MathUtils.getPointQuadrant(mHeadDir,mHeadX,mHeadY,x,y);
        int quadraticOnePoint = MathUtils.getPointQuadrant(mHeadDir,bx,by,x,y);

        boolean posBAtLeft = MathUtils.isAtPointLeftByQuadrant(quadraticOnePoint);

        //判定当前点 在目标点的什么方位
        if( curSnake.snakeStatus.isCatched ){ //当前处于被捕获状态
            if( MathUtils.isAtPointTopByQuadrant(quadraticOne) ){
                if( posBAtLeft ){
                    //水平面 B在左 A点处于上侧 所以优选右侧 A点
                    finalTargetX = ax;
                    finalTargetY = ay;
                }else{
                    //水平面 B在右 A点处于上侧 优选左侧 C点
                }
            }else{
                // Leaving the top region ends the caught state, so the next frame tests against B
                // again.
                curSnake.snakeStatus.isCatched = false;
                if( posBAtLeft ){
                    //水平面 B在左 A点处于下侧 优选C点 同时取消状态
                }else{
                    //水平面 B在右 A点处于下侧 所以优选右侧 A点
                    finalTargetX = ax;
                    finalTargetY = ay;
                }
            }
        }else{  //当前应该趋近被捕捉状态
            if( MathUtils.isAtPointTopByQuadrant(quadraticOnePoint) ){
                curSnake.snakeStatus.isCatched = true;
                if( posBAtLeft ){
                    //水平面 B在左 A点处于上侧 所以优选右侧
                    finalTargetX = ax;
                    finalTargetY = ay;
                    curSnake.snakeStatus.isCatched = true;  //选择右侧避方案 代表 自己被捕获
                }else{
                    //水平面 B在右 A点处于上侧 优选左侧 C点
                }
            }else{
                if( posBAtLeft ){
                    //水平面 B在左 A点处于下侧 优选C点 同时取消状态
                }else{
                    //水平面 B在右 A点处于下侧 所以优选右侧 A点
                    finalTargetX = ax;
                    finalTargetY = ay;
                }
            }
        }

        DebugAIInfoProxy.getDebugCanvas().drawTargetPoint((float)finalTargetX,(float)finalTargetY);
        DebugAIInfoProxy.getDebugCanvas().drawDir(x,y,(float)finalTargetX,(float)finalTargetY,true);

        curSnake.snakeStatus.isAttaching = true;
        // Uses the head position from reset(); code 4 marks this turn as a chase.
        float target_rad = (float) MathUtils.getVectorRadians(x, y ,finalTargetX,finalTargetY);//蛇头 到目标点的方向

        curSnake.moveInfo.setTargetDirection(target_rad);
        curSnake.moveInfo.changeDirectionType = 4; //锁定活蛇追击
        curSnake.speedUp(true);
        return true;
    }


    /**
     * Steers toward the nearest floater within warning range, with a lock like the wreck branch:
     * while a type-5 turn toward the same point is unfinished, it returns true and sets nothing
     * new.
     */
    protected boolean changeDirForFloater() {
        MoveInfo moveInfo = curSnake.moveInfo;

        // The point must match exactly. A new nearest floater breaks the lock and the heading is
        // worked out again.
        boolean isCurSnakeApproachingSnakeBody = moveInfo.target_rad != moveInfo.cur_direction    //不为 原角度 说明在转角度
                && moveInfo.changeDirectionType == 5  //转角度的原因是 漂浮物
                && moveInfo.dirTargetX == minFloaterX       //保证目标点相同 不会频繁转向
                && moveInfo.dirTargetY == minFloaterY;

        if( isCurSnakeApproachingSnakeBody ){
            return true;
        }

        float warnFloaterDis = curSnake.warnFloaterDis(); //当前蛇警戒距离
        double disFloaterToBorder = getDisToBorder(minFloaterX,minFloaterY); //最近漂浮物 距离边界距离

        boolean isFloaterDisOk = minFloaterDistance < warnFloaterDis;
        // A floater inside the wall warning zone is skipped, so chasing it won't trigger the
        // border branch in a later frame.
        boolean isBorderDisOk = disFloaterToBorder > curSnake.warnWallDis();
        boolean isApproachFloaterNeedLock = isFloaterDisOk && isBorderDisOk;

        if( isApproachFloaterNeedLock ) {
            if( curSnake.snakeStatus.isEluding()){  //陷入纠缠状态不能同步吃漂浮物
                return false;
            }

            float dmy = minFloaterY - y ;
            float target_rad = CoordUtil.getVectorRadians(minFloaterX - x,dmy,1,0);
            // When the target is below the head (dy < 0), the angle is mirrored to 2π minus
            // itself, so headings into the lower half are covered.
            if( dmy < 0 ){
                target_rad = (float) (Math.PI*2 - target_rad);
            }
            curSnake.moveInfo.setTargetDirection(target_rad);
            curSnake.speedUp(true);
            curSnake.moveInfo.changeDirectionType = 5; //锁定漂浮物
            curSnake.moveInfo.dirTargetX = minFloaterX;
            curSnake.moveInfo.dirTargetY = minFloaterY;
            curSnake.snakeStatus.isAttaching = false;
            return true;
        }

        return false;
    }


    /**
     * Same pattern as changeDirForFloater, using wreck distances, warnWreckDis and code 3.
     */
    protected boolean changeDirectionForWreck(){
        MoveInfo moveInfo = curSnake.moveInfo;

        boolean isCurSnakeApproachingSnakeBody = moveInfo.target_rad != moveInfo.cur_direction    //不为 原角度 说明在转角度
                && moveInfo.changeDirectionType == 3  //转角度的原因是 死亡蛇体重
                && moveInfo.dirTargetX == minWreckX       //保证目标点相同 不会频繁转向
                && moveInfo.dirTargetY == minWreckY;

        if( isCurSnakeApproachingSnakeBody ){
            return true;
        }

        float warnWreckDis = curSnake.warnWreckDis(); //当前蛇警戒距离
        double disWreckToBorder = getDisToBorder(minWreckX,minWreckY); //最近蛇尸体 距离边界距离

        boolean isWreckDisOk = minWreckDistance < warnWreckDis;
        boolean isBorderDisOk = disWreckToBorder > curSnake.warnWallDis();
        boolean isApproachSnakeBodyNeedLock = isWreckDisOk && isBorderDisOk;

        if( isApproachSnakeBodyNeedLock ) {
            if( curSnake.snakeStatus.isEluding()){  //陷入纠缠状态不处理
                return false;
            }

            float dmy = minWreckY - y ;

            float target_rad = CoordUtil.getVectorRadians(minWreckX - x,dmy,1,0);
            if( dmy < 0 ){
                target_rad = (float) (Math.PI*2 - target_rad);
            }

            curSnake.moveInfo.setTargetDirection(target_rad);
            curSnake.speedUp(true);
            curSnake.moveInfo.changeDirectionType = 3; //锁定蛇尸体
            curSnake.moveInfo.dirTargetX = minWreckX;
            curSnake.moveInfo.dirTargetY = minWreckY;
            curSnake.snakeStatus.isAttaching = false;
            return true;
        }

        return false;
    }


    //从上次转向结束 到当前转向结束的路径考虑
    protected boolean changeDirectionForAi() {
        // Steers away from the nearest visible danger points on each side. A turn already started
        // for this reason (code 1, heading not yet reached) is kept until it finishes.
        float target_rad = 0;
        boolean isSomeNeedAvoid = false;
        MoveInfo moveInfo = curSnake.moveInfo;

        //进入这个if 的代表 当前自由转弯状态 而且 正在转弯中
        boolean lastBorderUpdateDistanceFlag = moveInfo.cur_direction != moveInfo.target_rad;
        boolean lastUpdateBySnakeAi = moveInfo.changeDirectionType == 1;

        if( lastUpdateBySnakeAi && lastBorderUpdateDistanceFlag ){
            return true;
        }

        DebugAIInfoProxy.getDebugCanvas().drawPoint(minLeftDisX,minLeftDisY,true);
        DebugAIInfoProxy.getDebugCanvas().drawPoint(minRightDisX,minRightDisY,false);

        //如果最小灾难距离 比警戒距离还远。 说明很安全
        //以下算法涉及到 玩家移动策略 目前只采用左右舌头
        float warnDis = selfSnake.bodyInfo.bodyGlWith*this.curSnake.getAiLevelConfig().getSnake(curSnake.useAttackParam()); //安全检测距离
        // The warning range scales with selfSnake's body width times a level factor. Both sides in
        // range means danger on both sides, so the snake flees their midpoint.
        if( warnDis >= minLeftAIDistance && warnDis >= minRightAIDistance){
            //蛇的左右两点都 处于危险距离内  选择 以左右点中心点 为camberr 的方向
            float midX = (minLeftDisX + minRightDisX)/2;
            float midY = (minLeftDisY + minRightDisY)/2;
            // The argument order gives the direction from the danger point to the head, that is,
            // away from it; changeAttackingForAi passes them the other way to head toward a
            // target.
            target_rad = (float) MathUtils.getVectorRadians(midX, midY ,x,y);//蛇头 到两边舌头点的方向 一半处

            DebugAIInfoProxy.getDebugCanvas().drawDir(midX,midY,x,y,curSnake.isAttackAi());
            isSomeNeedAvoid = true;
        }else if( minRightAIDistance <= warnDis ){ //右边是危险边
            target_rad = (float) MathUtils.getVectorRadians(minRightDisX, minRightDisY ,x,y);
            // An attack AI turns a quarter turn instead of fleeing straight away, which keeps it
            // moving across the threat.
            if( curSnake.isAttackAi() ){
                target_rad -= MathUtils.PI_Half;
            }

            DebugAIInfoProxy.getDebugCanvas().drawDir(minRightDisX,minRightDisY,x,y,curSnake.isAttackAi());
            isSomeNeedAvoid = true;
        }else if( minLeftAIDistance <= warnDis ){ //左边是危险边
            target_rad = (float) MathUtils.getVectorRadians(minLeftDisX, minLeftDisY ,x,y);
            if( curSnake.isAttackAi() ){
                target_rad += MathUtils.PI_Half;
            }
            DebugAIInfoProxy.getDebugCanvas().drawDir(minLeftDisX,minLeftDisY,x,y,curSnake.isAttackAi());
            isSomeNeedAvoid = true;
        }

        if( isSomeNeedAvoid ){
            // A single add or subtract brings the angle back into 0..2π; for example, -0.5 becomes
            // about 5.78.
            if( target_rad < 0 ){
                target_rad = (float) (target_rad+MathUtils.PI_2);
            }

            if( target_rad > MathUtils.PI_2 ){
                target_rad = (float) (target_rad-MathUtils.PI_2);
            }

            moveInfo.setTargetDirection(target_rad);
            moveInfo.changeDirectionType = 1; //锁定避让活蛇
            curSnake.snakeStatus.isAttaching = false;
            // Avoidance turns speed-up off and starts the eluding state, which then blocks the
            // floater, wreck and attack branches.
            curSnake.speedUp(false);
            curSnake.snakeStatus.setStartEludeSnake();
        }
        return isSomeNeedAvoid;
    }



    /**
     * Once a type-2 turn has started, it is kept until the heading is reached, so a snake near a
     * wall never turns back midway.
     */
    protected boolean changeDirectionForBorder(){
        MoveInfo moveInfo = curSnake.moveInfo;

        //进入这个if 的代表 当前自由转弯状态 而且 正在转弯中
        boolean lastBorderUpdateDistanceFlag = moveInfo.cur_direction != moveInfo.target_rad;
        boolean lastUpdateByBorder = moveInfo.changeDirectionType == 2;

        if( lastBorderUpdateDistanceFlag && lastUpdateByBorder ){
            return true;
        }

        // Top is above y and bottom below it, so y grows upward. A distance goes negative once the
        // head is outside that side.
        float leftDis = x - CollisionUtil.getLeftBorder();
        float topDis = CollisionUtil.getTopBorder() - y;
        float rightDis = CollisionUtil.getRightBorder() - x;
        float bottomDis = y - CollisionUtil.getBottomBorder();

        float minDis = Math.min(Math.min(Math.min(leftDis, rightDis),topDis), bottomDis);
        float warnDis = curSnake.warnWallDis(); //安全检测距离

        if( minDis <= warnDis ){ //靠近边界
            float target_rad = 0;
            // Ties go left, top, right, bottom in that order. The heading points straight inward:
            // 0 away from the left wall, 90° away from the bottom wall. With the head 30 from the
            // left wall and a warn distance of 50, the target is 0.
            if(minDis == leftDis){
                target_rad = 0;
            }else if(minDis == topDis){
                target_rad = (float) Math.toRadians(270);
            }else if(minDis == rightDis){
                target_rad = (float) Math.toRadians(180);
            }else if(minDis == bottomDis){
                target_rad = (float) Math.toRadians(90);
            }

            curSnake.moveInfo.setTargetDirection(target_rad);
            curSnake.moveInfo.changeDirectionType = 2; //锁定边界
            curSnake.snakeStatus.isAttaching = false;
            return true;
        }

        return false;
    }



    /**
     * Each call has a 1% chance to pick a new whole-degree heading from 0 to 359, and it sets code
     * 0 so no lock holds.
     */
    protected void changeRandomDirection() {
        AiLevelConfig aiLevelConfig = curSnake.getAiLevelConfig();

        boolean needChangeTargetRadin = random.nextFloat() <= 0.01f;

        if(needChangeTargetRadin ){
            int deg = random.nextInt(360);
            curSnake.moveInfo.setTargetDirection( (float) Math.toRadians(deg) );
        }
        curSnake.moveInfo.changeDirectionType = 0; //自由转向

        //速度适当调整
        if( !curSnake.snakeStatus.isSpeedup()){
            boolean needDash = aiLevelConfig.speedup_rate > 0 &&  random.nextFloat() <= aiLevelConfig.speedup_rate ;
            if(needDash){
                //随机 开启速度加成
                curSnake.speedUp(true);
                // Dash length is 60 frames for each unit of speedup_time. When this counter is at
                // or below zero and the random branch is reached, any speed-up is switched off.
                curSnake.snakeStatus.speedUpRandomFrameCount = 60*aiLevelConfig.speedup_time;
            }
        }else{
            if( curSnake.snakeStatus.speedUpRandomFrameCount <= 0 ){
                curSnake.speedUp(false);
            }
        }
    }


    @Override
    public void recordWreckDis(float wreckDis, float wreckX, float wreckY){
        if(wreckDis < minWreckDistance){
            minWreckDistance = wreckDis; //当前蛇距离 死亡蛇尸体最小距离
            minWreckX = wreckX;
            minWreckY = wreckY;
        }
    }

    @Override
    public void recordFloaterDis(float floaterDis, float floaterX, float floaterY){
        if(floaterDis < minFloaterDistance){
            minFloaterDistance = floaterDis;
            minFloaterX = floaterX;
            minFloaterY = floaterY;
        }
    }


    /**
     * Returns the signed distance to the nearest border; it is negative for a point beyond a
     * border. The parameters hide the head-position fields.
     */
    protected double getDisToBorder(float x,float y){
        float leftDis = x - CollisionUtil.getLeftBorder();
        float topDis = CollisionUtil.getTopBorder() - y;
        float rightDis = CollisionUtil.getRightBorder() - x;
        float bottomDis = y - CollisionUtil.getBottomBorder();

        return Math.min(Math.min(Math.min(leftDis, rightDis),topDis), bottomDis);
    }

}
