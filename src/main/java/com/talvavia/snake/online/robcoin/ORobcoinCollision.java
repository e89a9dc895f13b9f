/*
 * Handles collisions in the coin-grabbing mode. Each collision turn, initMeshAndData collects the
 * body points of the player's snakes and the AI snakes, recomputes where the moving items are, and
 * refills the mesh with food, wreck, moving-star and prop entries. testMeshInfo then checks the
 * current snake, whose head is at (x, y), against one mesh cell. It runs the body, food, wreck,
 * moving-star and prop checks in that order, and each check stops at once if the snake is dead. A
 * body hit goes to doSnakeDie, and an eaten item starts its fly-to-head animation and adds coins.
 * The body and wreck checks also keep the nearest_snake_* and nearest_wreck_* fields, which the AI
 * steering reads.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.main.game.OBaseCollision;
import com.talvavia.snake.online.main.game.OMeshInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.robcoin.factory.OCoinWreckFactory;

import java.util.ArrayList;

/**
 * 抢金币的碰撞控制
 */
public class ORobcoinCollision extends OBaseCollision{

    /**
     * Render object that owns the snake managers, the item factories and the floating coin counter
     * this class uses.
     */
    private ORobcoinRender robcoinRender;

    public ORobcoinCollision(ORobcoinRender robRender){
        this.robcoinRender = robRender;
    }

    /**
     * Dead snakes keep their heading; live ones hand their border and brain settings to the
     * inherited overload.
     */
    protected void changeAiDirection(){
        if(!curSnake.isAlive){
            return;
        }
        changeAiDirection(curSnake.aiBorder,curSnake.aiBrain);
    }

    protected void changeDirectionByNearestSnake(){
        // When nextFloat gives 0.6 or less the heading is left unchanged, so the snake only turns
        // away some of the time.
        if (PseudoUtil.nextFloat() <= 0.6){
            return;
        }
        // The vector points from the nearest snake point to this head, so the new target heading
        // leads away from that snake.
        double dis_x = x - nearest_snake_x;
        double dis_y = y - nearest_snake_y;
        double temp = OBaseCollision.getVectorRadians(dis_x, dis_y, 1, 0);
        // The angle is mirrored when dis_y is negative so that points below the head give headings
        // past 180 degrees. For example, if getVectorRadians returns π/2 for (0, -1), the target
        // becomes 3π/2, which is 270 degrees.
        if(dis_y<0){
            temp = Math.PI*2 - temp;
        }
        // The int cast drops the fraction, so 269.9 degrees becomes 269.
        curSnake.targetAiDegree = (int) Math.toDegrees(temp);
    }

    @Override
    public void initConfig() {
        // The item distances are multiples of food_radius. The snake value, by contrast, is a
        // plain rate that testBodyInfo multiplies by the sum of two body radii.
        collisionInfo.food_collision_dis = OGameConfig.ol_food_collision_dis_rate * OGameConfig.food_radius;
        collisionInfo.wreck_collision_dis = OGameConfig.ol_food_collision_dis_rate * OGameConfig.food_radius;
        collisionInfo.prop_collision_dis = OGameConfig.ol_food_collision_dis_rate * OGameConfig.food_radius;
        collisionInfo.moving_star_collision_dis = OGameConfig.ol_fly_food_collision_dis_rate * OGameConfig.food_radius;
        collisionInfo.kill_effect_collision_dis = OGameConfig.kill_effect_collision_dis_rate * OGameConfig.food_radius;
        collisionInfo.snake_collision_dis = OGameConfig.ol_snake_collision_dis_rate;


        // The map is centred on the origin with y growing upward. With map_w = 1000 the borders
        // are -500 and 500.
        mapBorder.left_border  = -OGameConfig.map_w / 2.0;
        mapBorder.right_border = OGameConfig.map_w / 2.0;
        mapBorder.top_border   = OGameConfig.map_h / 2.0;
        mapBorder.bottom_border= -OGameConfig.map_h / 2.0;
    }

    @Override
    public void initMeshAndData(){
        // Each inner list holds the collision points of one snake for the current
        // collisionTurnNum.
        ArrayList<ArrayList<OPointInfo>> me_body_list = robcoinRender.snakeManager.getTurnCollisionPoints(collisionTurnNum);
        ArrayList<ArrayList<OPointInfo>> ai_body_list = robcoinRender.aiManager.getTurnCollisionPoints(collisionTurnNum);
        // With no snake points at all, the mesh, the maps and allPointArray keep their contents
        // from the previous turn.
        if(ai_body_list.size()==0 && me_body_list.size()==0){
            return;
        }

        // 重置网格索引
        meshUtil.resetIndex();

        // 把会动的星星门重新计算下路径
        robcoinRender.coinMovingFactory.doCalculateCollisionTurnPoints();
        // The moving stars and props get this turn's positions before the mesh refresh, so the
        // mesh places them where the snakes will meet them.
        robcoinRender.coinPropFactory.doCalculateCollisionTurnPoints();

        //刷新网格数据
        meshUtil.refreshFoodMesh(robcoinRender.coinSmallFactory.foodInfos);
        meshUtil.refreshWreckMesh(robcoinRender.coinWreckFactory.wreckInfos);
        meshUtil.refreshMovingStarMeshMoving(robcoinRender.coinMovingFactory.movingFoods);
        meshUtil.refreshPropMeshMoving(robcoinRender.coinPropFactory.propInfos);

        // The per-snake point maps are emptied so that no entry from an earlier turn survives.
        // allPointArray then holds the player lists first and the AI lists after them.
        bodyPointMap.clear();
        headPointMap.clear();
        allPointArray.clear();
        allPointArray.addAll(me_body_list);
        allPointArray.addAll(ai_body_list);
    }



    /**
     * wreckSnake is the killer and may be null. A kill counts for the killer unless the victim is
     * a big AI, and the victim's addKilled runs only when the victim is not an AI. Wrecks are
     * added in every case, whether or not there is a killer.
     */
    @Override
    public void showSnakeDieUi(OSnakeInfo beKillSnake, OSnakeInfo wreckSnake){
        OCoinWreckFactory coinWreckFactory = robcoinRender.coinWreckFactory;
        // When there is no killer, the kill broadcast text stays empty.
        String killbroadData = "";
        if(wreckSnake!=null){
            killbroadData = wreckSnake.name;
            if(!beKillSnake.isBigAi){
                wreckSnake.doKill(beKillSnake.uid);
            }
            if(!beKillSnake.isSnakeAi){
                beKillSnake.addKilled();
            }
        }
        coinWreckFactory.addWrecks(wreckSnake,beKillSnake, bodyPointMap.get(beKillSnake));

        // The player's own death is reported to GameCenter, but not while the game is resuming.
        if(beKillSnake.isSnakeSelf && !GameStatus.isResuming()){
            GameCenter.onBeKilled(beKillSnake,killbroadData, beKillSnake.length);
        }

        // The guidance kill step fires at most once, the first time the player kills a snake in a
        // guidance game.
        if (ORobcoinRender.isGuidanceGame && !ORobcoinRender.isGuidanceKillDone && wreckSnake != null && wreckSnake.isSnakeSelf && !GameStatus.isResuming()){
            ORobcoinRender.isGuidanceKillDone = true;
            GameCenter.onRobcoinGuidance(3);
        }

        if(beKillSnake.isBigAi && wreckSnake!=null){
            wreckSnake.killStealSnakeTimes++;
        }
    }


    /**
     * Snakes that are shielded or in super state neither die nor update nearest_snake_* here. A
     * hit means the head is within (r1 + r2) × rate of another living snake's body point. For
     * example, radii of 10 and 12 with a rate of 0.8 give a hit at distance 17.6 or less.
     */
    public void testBodyInfo(OMeshInfo meshInfo){
        if(!curSnake.isAlive){
            return;
        }
        if(curSnake.isInShieldState() || curSnake.isInSuper()){
            return;
        }

        OPointInfo[] bodyInfos = meshInfo.bodyInfos;

        double distance = 0;
        double collision_dis = 0;
        double body_x = 0, body_y = 0;
        OSnakeInfo collisionSnake = null;
        double theRange = 0;

        double rate = collisionInfo.snake_collision_dis;

        int maxIndex = meshInfo.bodyIndex;
        for (int i = 0; i < maxIndex; i++) {
            OPointInfo bodyInfo = bodyInfos[i];
            collisionSnake = bodyInfo.snakeInfo;
            if(collisionSnake.equals(curSnake)){
                continue;
            }
            if(!collisionSnake.isAlive){
                continue;
            }
            //身体部分的碰撞
            body_x = bodyInfo.x;
            body_y = bodyInfo.y;
            distance = Math.sqrt((x - body_x) * (x - body_x) + (y - body_y) * (y - body_y));
            collision_dis = (collisionSnake.bodyGlRadius + curSnake.bodyGlRadius) * rate;
            if (distance <= collision_dis) {
                // A body point that matches the other snake's head coordinates means the two heads
                // met.
                OPointInfo headInfo = headPointMap.get(collisionSnake);

                double headX = headInfo.x;
                double headY = headInfo.y;

                // 这个身体的头
                if(headX == body_x && headY == body_y){
                    // 在 curSnake 和 collisionSnake 的两个头碰撞点
                    // 要判断个 neck 部分
                    // 自己的头离对方 neck 更近，则自己死
                    OPointInfo body2 = bodyPointMap.get(collisionSnake).get(1);

                    double bodyX = body2.x;
                    double bodyY = body2.y;

                    OPointInfo myHead = curBodyPoints.get(1);
                    double myHeadX = myHead.x;
                    double myHeadY = myHead.y;

                    double bodyClockwise = Math.sqrt((x - bodyX) * (x - bodyX) + (y - bodyY) * (y - bodyY));
                    double distance2 = Math.sqrt((headX - myHeadX) * (headX - myHeadX) + (headY - myHeadY) * (headY - myHeadY));

                    if (bodyClockwise < distance2) {
                        doSnakeDie(curSnake, collisionSnake);
                    }else if(bodyClockwise > distance2){
                        doSnakeDie(collisionSnake,curSnake);
                    }else{
                        doSnakeDie(curSnake, collisionSnake);
                        doSnakeDie(collisionSnake,curSnake);
                    }


                }else{
                    // 不是头部的碰撞，肯定是自己撞死
                    doSnakeDie(curSnake, collisionSnake);
                }
            }

            // Once curSnake is dead the scan stops, so later points neither kill nor steer it.
            if(!curSnake.isAlive){
                return;
            }

            // 有可能这个蛇就是最近的蛇形碰撞
            if(distance - collision_dis < nearest_snake_dis){
                // 是ai的话就算去视角
                if(curSnake.isSnakeAi){
                    // An AI only notices snake points inside its visual angle around its heading
                    // rad. Points outside that angle are skipped for steering.
                    theRange = curSnake.aiBrain.visual_angle;
                    if(!isPointVisual(x,y,body_x,body_y,rad,theRange)){
                        continue;
                    }
                }

                // The gap is the distance minus the collision distance, so the edge of a thicker
                // body counts as nearer than a thin one at the same spot.
                nearest_snake_dis = distance - collision_dis;
                nearest_snake_x = body_x;
                nearest_snake_y = body_y;
            }
        }
    }

    public void testFood(OMeshInfo meshInfo){
        if(!curSnake.isAlive){
            return;
        }
        OFoodInfo[] foodInfos = meshInfo.foodInfos;
        int maxIndex = meshInfo.foodIndex;
        // Food and wrecks pass their reach through getScopeDis, while moving stars and props use
        // the raw sum.
        double scopeDis = getScopeDis(curBodyGLWidth+collisionInfo.food_collision_dis);
        for (int i = 0; i < maxIndex; i++) {
            OFoodInfo foodInfo = foodInfos[i];

            if(!foodInfo.isNormal()){
                continue;
            }
            if(foodInfo.getDistance(x, y) >= scopeDis){
                continue;
            }

            // The player's snake pulls food along a Bezier path (animType 2), while other snakes
            // pull it in a straight line (animType 1).
            if (curSnake.isSnakeSelf)
            {
                foodInfo.animType = 2;
                foodInfo.setEndXYBezierCollection(x, y);
            } else
            {
                foodInfo.animType = 1;
                foodInfo.setEndXYLinear(x, y);
            }
            // Status 2 with the animation counter reset to zero starts the fly-to-head animation.
            foodInfo.status = 2;
            foodInfo.cur_anim_count = 0;

            // 通知蛇吃食物
            if (curSnake.isSnakeSelf)
            {
                // The floating coin number is shown only for the player's own snake, but every
                // snake gets the coins.
                robcoinRender.coinNumFactory.addCoinNum(foodInfo.value, x, y, foodInfo.r);
            }
            curSnake.doAddCoin(foodInfo.value);
            if(curSnake.isSnakeSelf && !GameStatus.isResuming()){
                // Sounds play only for the player's snake and never while the game is resuming.
                OGameVoiceUtil.getInstance().playLimit(44);
            }

        }
    }

    /**
     * The body check runs first, so a snake that dies there makes every later check return early.
     */
    @Override
    public void testMeshInfo(OMeshInfo meshInfo) {
        testBodyInfo(meshInfo);
        testFood(meshInfo);
        testWreck(meshInfo);
        testMovingStar(meshInfo);
        testProp(meshInfo);
    }

    public void testMovingStar(OMeshInfo meshInfo){
        if(!curSnake.isAlive){
            return;
        }
        //如果是big ai，直接不判断移动的星星了
        if(curSnake.isBigAi){
            return;
        }
        OFoodInfo[] moving_star_infos = meshInfo.movingStarInfos;
        int maxIndex = meshInfo.movingStartIndex;

        double dis = curBodyGLWidth+collisionInfo.moving_star_collision_dis ;
        for (int i = 0; i < maxIndex; i++) {
            OFoodInfo moving_star_info = moving_star_infos[i];
            if(!moving_star_info.isNormal()){
                continue;
            }
            // The reach here is the body width plus the moving-star distance, without getScopeDis.
            if(moving_star_info.getDistance(x, y) >= dis){
                continue;
            }

            if(curSnake.isSnakeSelf){
                moving_star_info.animType = 2;
                moving_star_info.setEndXYBezierCollection(x,y);
            }else{
                moving_star_info.animType = 1;
                moving_star_info.setEndXYLinear(x, y);
            }
            moving_star_info.status = 2;
            moving_star_info.cur_anim_count = 0;

            if(curSnake.isSnakeSelf){
                robcoinRender.coinNumFactory.addCoinNum(moving_star_info.value, x, y,moving_star_info.r);
            }
            curSnake.doAddCoin(moving_star_info.value);
            if(curSnake.isSnakeSelf && !GameStatus.isResuming()){
                OGameVoiceUtil.getInstance().playLimit(42);
            }
        }
    }

    public void testProp(OMeshInfo meshInfo){
        if(!curSnake.isAlive){
            return;
        }
        // 判断移动的道具
        if(curSnake.isBigAi){
            return;
        }
        OFoodInfo[] propInfos = meshInfo.propInfos;
        int maxIndex = meshInfo.propIndex;
        double dis = curBodyGLWidth+collisionInfo.prop_collision_dis;
        for (int i = 0; i < maxIndex; i++) {
            OFoodInfo propInfo = propInfos[i];
            // 重生保护的情况
            if(!propInfo.isNormal() || propInfo.isProtected){
                continue;
            }
            if(propInfo.getDistance(x,y)>=dis){
                continue;
            }
            // Props always fly in a straight line, whichever snake takes them.
            propInfo.setEndXYLinear(x, y);
            propInfo.status = 2;
            propInfo.animType = 1;
            propInfo.cur_anim_count = 0;
            if(curSnake.isSnakeSelf && !GameStatus.isResuming()){
                OGameVoiceUtil.getInstance().playLimit(43);
            }
            // Only the first matching prop kind takes effect. The increase and accelerate props
            // also play an extra sound for the player.
            if(propInfo.isCoinPropShield()){
                curSnake.doEatShield();
            } else if(propInfo.isCoinPropMagnet()){
                curSnake.doEatMagnet();
            } else if(propInfo.isCoinPropIncrease()){
                curSnake.doEatIncrease();
                if(curSnake.isSnakeSelf && !GameStatus.isResuming()){
                    OGameVoiceUtil.getInstance().playLimit(47);
                }
            } else if(propInfo.isCoinPropAccelerate()){
                curSnake.doEatAccelerate();
                if(curSnake.isSnakeSelf && !GameStatus.isResuming()){
                    OGameVoiceUtil.getInstance().playLimit(46);
                }
            }
        }
    }

    public void testWreck(OMeshInfo meshInfo){
        if(!curSnake.isAlive){
            return;
        }
        OFoodInfo[] wreckInfos = meshInfo.wreckInfos;
        int maxIndex = meshInfo.wreckIndex;
        double scopeDis = getScopeDis(curBodyGLWidth+collisionInfo.wreck_collision_dis);
        for (int i = 0; i < maxIndex; i++) {
            OFoodInfo wreckInfo = wreckInfos[i];

            if(!wreckInfo.isNormal()){
                continue;
            }
            // An AI neither eats nor tracks wrecks outside its visual angle.
            if(curSnake.isSnakeAi){
                double theRange = curSnake.aiBrain.visual_angle;
                if(!OBaseCollision.isPointVisual(x,y,wreckInfo.x,wreckInfo.y,rad,theRange)){
                    continue;
                }
            }

            double distance = wreckInfo.getDistance(x, y);
            if(distance >= scopeDis){
                // A visible wreck that is out of reach becomes the AI's nearest-wreck target if it
                // beats the current nearest distance.
                if(curSnake.isSnakeAi  && distance < nearest_wreck_dis){
                    nearest_wreck_dis = distance;
                    nearest_wreck_x = wreckInfo.x;
                    nearest_wreck_y = wreckInfo.y;
                }
                continue;
            }


            if(curSnake.isSnakeSelf){
                // Wrecks with a kill effect fly straight to the player, while plain wrecks follow
                // the Bezier path.
                if(wreckInfo.kill_effect_id > 0){
                    wreckInfo.animType = 1;
                    wreckInfo.ateBySnakeSelf = true;
                    wreckInfo.setEndXYLinear(x,y);
                }else{
                    wreckInfo.animType = 2;
                    wreckInfo.ateBySnakeSelf = true;
                    wreckInfo.setEndXYBezierCollection(x,y);
                }
            }else{
                wreckInfo.animType = 1;
                wreckInfo.ateBySnakeSelf = false;
                wreckInfo.setEndXYLinear(x, y);
            }
            wreckInfo.status = 2;
            wreckInfo.cur_anim_count = 0;

            // 通知蛇吃食物
            if(curSnake.isSnakeSelf){
                robcoinRender.coinNumFactory.addCoinNum(wreckInfo.value, x, y, wreckInfo.r);
            }
            // Each wreck adds its value to the snake that reaches it.
            curSnake.doAddCoin(wreckInfo.value);
            if(curSnake.isSnakeSelf && !GameStatus.isResuming()){
                OGameVoiceUtil.getInstance().playLimit(45);
            }
        }
    }

}
