/*
 * Keeps a snake's body as an ordered list of points. The head is at index 0, the tail is at the
 * end, and each body node is five points. Every method that creates, moves or drops a point also
 * updates two other things: the shared collision core, reached through the owning snake's game
 * render, and the two sorted coordinate lists that getBodyRect reads for the bounding box.
 * initBody builds the starting body. moveBody consumes the step points that the snake's move info
 * produced, by recycling tail points onto the front. The add, remove, translate and revive methods
 * grow, shrink, shift or turn the body in place.
 */
package com.talvavia.snake.agame.game.core;

import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.game.glbase.GLPoint;

import java.util.ArrayList;
import java.util.Collections;

public class ABodyInfo{

    public ArrayList<ASnakePointInfo> bodyInfos = new ArrayList<ASnakePointInfo>(); // 存储所有蛇身节点数据信息

    /**
     * Reused by getBodyRect, so every call overwrites and returns this same object.
     */
    private ARect tmpBodyRect = new ARect();

    /**
     * Raised by moveBody by one less than the number of valid step points on each call.
     */
    public int collisionMoveBodyValidKey;
    /**
     * Handed to each point created here and then incremented, so those points get consecutive
     * keys.
     */
    public int collisionValidKey;

    private ASnakeInfo snakeInfo;

    public ABodyInfo(ASnakeInfo snakeInfo){
        this.snakeInfo = snakeInfo;
    }

    /**
     * Appends node_num*5 points in a line running backward from the current tail, spaced one tail
     * radius apart along the tail heading plus π. The first point (i = 0) sits exactly on the
     * tail. The body must not be empty. Example: node_num 2 adds 10 points, reaching 9 radii
     * behind the tail.
     */
    public void addBodyTail(int node_num){
        ASnakePointInfo tailPoint = bodyInfos.get(bodyInfos.size() - 1);
        double cos = Math.cos(tailPoint.dir + Math.PI) * tailPoint.r;
        double sin = Math.sin(tailPoint.dir + Math.PI) * tailPoint.r;
        int snakeNum = node_num * 5;
        for (int i = 0; i < snakeNum; i++) {
            ASnakePointInfo info = new ASnakePointInfo();
            info.x = tailPoint.x + cos * i;
            info.y = tailPoint.y + sin * i;
            info.r = tailPoint.r;
            info.dir = tailPoint.dir;
            info.type = 1;
            info.snakeInfo = snakeInfo;

            info.collisionValidKey = collisionValidKey ++;
            info.calcMorton();
            info.updateVertexByDirection();

            bodyInfos.add(info);
            snakeInfo.gameRender.collisionCore.addCollision(info);
            updateAscending(bodyAscendingX ,info.x);
            updateAscending(bodyAscendingY ,info.y);
        }
    }

    /**
     * Grows the front: points step forward from the head along its heading, and each is inserted
     * at index 0. The last one built (i = snakeNum - 1, farthest forward) becomes the new head,
     * and the first sits on the old head.
     */
    public void addBodyHead(int node_num){
        ASnakePointInfo headPoint = bodyInfos.get(0);
        double cos = Math.cos(headPoint.dir) * headPoint.r;
        double sin = Math.sin(headPoint.dir) * headPoint.r;
        int snakeNum = node_num * 5;
        for (int i = 0; i < snakeNum; i++) {
            ASnakePointInfo info = new ASnakePointInfo();
            info.x = headPoint.x + cos * i;
            info.y = headPoint.y + sin * i;
            info.r = headPoint.r;
            info.dir = headPoint.dir;
            info.type = 1;
            info.snakeInfo = snakeInfo;

            info.collisionValidKey = collisionValidKey ++;
            info.calcMorton();
            info.updateVertexByDirection();

            bodyInfos.add(0 , info);
            snakeInfo.gameRender.collisionCore.addCollision(info);
            updateAscending(bodyAscendingX ,info.x);
            updateAscending(bodyAscendingY ,info.y);
        }
    }

    /**
     * Appends node_num*5 copies of the tail's position, radius and heading, so the new points all
     * stack on the tail until moveBody spreads them out.
     */
    public void addBodyAllAtTailPosition(int node_num){
        int snakeNum = node_num * 5;
        for (int i = 0; i < snakeNum; i++) {
            ASnakePointInfo tailPoint = bodyInfos.get(bodyInfos.size() - 1);
            ASnakePointInfo info = new ASnakePointInfo();
            info.x = tailPoint.x;
            info.y = tailPoint.y;
            info.r = tailPoint.r;
            info.dir = tailPoint.dir;
            info.type = 1;
            info.snakeInfo = snakeInfo;

            info.collisionValidKey = collisionValidKey ++;
            info.calcMorton();
            info.updateVertexByDirection();

            bodyInfos.add(info);
            snakeInfo.gameRender.collisionCore.addCollision(info);
            updateAscending(bodyAscendingX ,info.x);
            updateAscending(bodyAscendingY ,info.y);
        }
    }

    /**
     * Unregisters every point from the collision core without changing the list; collisionAddAll
     * does the reverse.
     */
    public void collisionRemoveAll(){
        for (int i = 0; i < bodyInfos.size(); i++) {
            ASnakePointInfo p = bodyInfos.get(i);
            snakeInfo.gameRender.collisionCore.removeCollision(p);
        }
    }

    public void collisionAddAll(){
        for (int i = 0; i < bodyInfos.size(); i++) {
            ASnakePointInfo p = bodyInfos.get(i);
            snakeInfo.gameRender.collisionCore.addCollision(p);
        }
    }


    public void initBody(double originX, double originY, int node_num){
        bodyInfos.clear();

        // Random heading in whole degrees, 0 to 359, converted to radians.
        double angle = Math.toRadians(ARandomUtil.random.nextInt(360));
        // Per-point offset of one node radius: the x step is sin(-angle)*r and the y step is
        // cos(-angle)*r.
        double cos = Math.sin(-angle) * AGameConfig.body_data_node_r;
        double sin = Math.cos(-angle) * AGameConfig.body_data_node_r;
        int snakeNum = node_num * 5;
        for (int i = 0; i < snakeNum; i++) {
            ASnakePointInfo info = new ASnakePointInfo();
            // Only the first 25 points are laid out in a line. Each later point copies the point
            // five places earlier, so from index 25 on, positions repeat those of indices 20 to 24
            // and the surplus stacks on that last stretch.
            if (i < 25){
                info.x = originX + cos * i;
                info.y = originY + sin * i;
                info.dir = angle;
            } else {
                ASnakePointInfo lastInfo = bodyInfos.get(i - 5);
                info.x = lastInfo.x;
                info.y = lastInfo.y;
                info.dir = lastInfo.dir;
            }

            info.r = AGameConfig.body_data_node_r;
            info.type = 1;
            info.snakeInfo = snakeInfo;

            info.collisionValidKey = collisionValidKey ++;
            info.calcMorton();
            info.updateVertexByDirection();

            bodyInfos.add(info);
            snakeInfo.gameRender.collisionCore.addCollision(info);

            // Values are appended unsorted, and both lists are sorted once after the loop rather
            // than inserted one by one.
            bodyAscendingX.add(info.x);
            bodyAscendingY.add(info.y);
        }

        Collections.sort(bodyAscendingX, Double::compareTo);
        Collections.sort(bodyAscendingY, Double::compareTo);
    }

    /**
     * Inserts value into an ascending list and keeps it sorted. The list must not be empty, since
     * get(0) is read first. Values at or beyond either end go straight there; otherwise a binary
     * search narrows lo. Example: [1,3,5,7] with 4: mid 1 (3 < 4) gives lo 2; mid 2 (5 > 4) gives
     * hi 1; the loop ends. The element at 2 is 5, which is greater than 4, so 4 goes in at index
     * 2.
     */
    private void updateAscending(ArrayList<Double> ascendingList , double value){
        int lo = 0;
        int hi = ascendingList.size() - 1;
        if (ascendingList.get(0) >= value) {
            ascendingList.add(0 , value);
            return;
        } else if (ascendingList.get(hi) <= value) {
            ascendingList.add(hi + 1 , value);
            return;
        }
        while (lo < hi) {
            // 比较中间项和key
            int mid = (lo + hi) >> 1;
            Double e = ascendingList.get(mid);
            if (e < value) {
                lo = mid + 1;
            } else if (e > value) {
                hi = mid - 1;
            } else {
                lo = mid;
                break;
            }
        }
        if (ascendingList.get(lo) > value) {
            ascendingList.add(lo , value);
        }else {
            ascendingList.add(lo + 1 , value);
        }
    }

    /**
     * Removes one entry equal to value when the binary search lands on it; if the entry at lo
     * differs, the list is left unchanged. Example: [1,3,5,7] with 5: mid 1 (3 < 5) gives lo 2,
     * then mid 2 equals 5, so index 2 is removed.
     */
    private void updateAscendingPlus(ArrayList<Double> ascendingList , double value){
        int lo = 0;
        int hi = ascendingList.size() - 1;
        while (lo < hi) {
            // 比较中间项和key
            int mid = (lo + hi) >> 1;
            Double e = ascendingList.get(mid);
            if (e < value) {
                lo = mid + 1;
            } else if (e > value) {
                hi = mid - 1;
            } else {
                lo = mid;
                break;
            }
        }
        if (ascendingList.get(lo) == value) {
            ascendingList.remove(lo);
        }
    }

    /**
     * Hold every body point's x and y, each in ascending order, so the first and last entries are
     * the body's extremes. The add, move, revive and remove methods keep them in step one point at
     * a time.
     */
    public ArrayList<Double> bodyAscendingX = new ArrayList<Double>();
    public ArrayList<Double> bodyAscendingY = new ArrayList<Double>();
    public ARect getBodyRect(){
        // Passes min x, max y, max x and min y, in that order, read in constant time from the ends
        // of the sorted lists.
        tmpBodyRect.set(bodyAscendingX.get(0) , bodyAscendingY.get(bodyAscendingY.size() - 1) , bodyAscendingX.get(bodyAscendingX.size() - 1) , bodyAscendingY.get(0));
        return tmpBodyRect;
    }


    /**
     * Shifts every point by (vx, vy). Each point leaves the collision core before its coordinates
     * and Morton code change and is added back afterwards, so the core sees it at its new
     * position. The sorted lists are rebuilt from scratch.
     */
    public void translationBody(double vx , double vy){
        bodyAscendingX.clear();
        bodyAscendingY.clear();
        for (int i = 0; i < bodyInfos.size(); i++) {
            ASnakePointInfo p = bodyInfos.get(i);
            snakeInfo.gameRender.collisionCore.removeCollision(p);
            p.x += vx;
            p.y += vy;
            p.calcMorton();
            p.updateVertexByDirection();
            snakeInfo.gameRender.collisionCore.addCollision(p);

            bodyAscendingX.add(p.x);
            bodyAscendingY.add(p.y);
        }

        Collections.sort(bodyAscendingX, Double::compareTo);
        Collections.sort(bodyAscendingY, Double::compareTo);
    }

    /**
     * Turns the snake back when wallType has any bit of 0x420 set; otherwise it does nothing. The
     * head object stays at index 0 and is moved five times, onto points 9 down to 5, ending on
     * point 5's position with that point's heading reversed. Each move swaps the old coordinates
     * for the new ones in the sorted lists and re-registers the head.
     */
    public void reviveBody(int wallType , double vx , double vy){
        if ((wallType & 0x420) > 0){ // 折返
            for (int i = 0; i < 5; i++) {
                ASnakePointInfo headInfo = bodyInfos.get(0);
                ASnakePointInfo v_p = bodyInfos.get(9 - i);

                updateAscendingPlus(bodyAscendingX,headInfo.x );
                updateAscendingPlus(bodyAscendingY,headInfo.y );
                updateAscending(bodyAscendingX,v_p.x );
                updateAscending(bodyAscendingY,v_p.y );

                snakeInfo.gameRender.collisionCore.removeCollision(headInfo);
                headInfo.x = v_p.x;
                headInfo.y = v_p.y;
                headInfo.calcMorton();
                headInfo.dir = v_p.dir + Math.PI;
                // Keeps the reversed heading within 2π by subtracting one full turn.
                if (headInfo.dir > 2 * Math.PI){
                    headInfo.dir -= 2 * Math.PI;
                }
                headInfo.updateVertexByDirection();
                snakeInfo.gameRender.collisionCore.addCollision(headInfo);
            }

            ASnakePointInfo headInfo = bodyInfos.get(0);
            // Current and target heading both take the new head direction, so the next move does
            // not steer back.
            snakeInfo.moveInfo.cur_direction = snakeInfo.moveInfo.target_direction = headInfo.dir;
        }
    }

    public double bodyGlWidth = AGameConfig.snake_width_default;
    /**
     * Width grows linearly from the default to the maximum over a length of 5200, then stays
     * capped; a length of 2600 gives the midpoint between the two.
     */
    public void refreshBodyWidth(){
        int length = snakeInfo.snakeStatus.length;
        bodyGlWidth = Math.min(AGameConfig.snake_width_default + length * ((AGameConfig.snake_width_max - AGameConfig.snake_width_default) / 5200.0) , AGameConfig.snake_width_max);
    }

    /**
     * For each valid step point, the tail point object is reused. Its old coordinates are swapped
     * out of the sorted lists, it is moved onto the step point and re-registered, then taken off
     * the end and put at index 0. The list size stays the same, so the body advances without
     * allocating.
     */
    public void moveBody(){
        for (int i = 0; i < snakeInfo.moveInfo.curStepPointValidCount; i++) {
            ASnakePointInfo point = snakeInfo.moveInfo.curStepPoints.get(i);
            ASnakePointInfo tailPoint = bodyInfos.get(bodyInfos.size() - 1);
            updateAscendingPlus(bodyAscendingX,tailPoint.x );
            updateAscendingPlus(bodyAscendingY,tailPoint.y );
            updateAscending(bodyAscendingX,point.x );
            updateAscending(bodyAscendingY,point.y );

            snakeInfo.gameRender.collisionCore.removeCollision(tailPoint);
            tailPoint.x = point.x;
            tailPoint.y = point.y;
            tailPoint.dir = point.dir;
            tailPoint.calcMorton();

            tailPoint.updateVertexByDirection();

            snakeInfo.gameRender.collisionCore.addCollision(tailPoint);
            bodyInfos.remove(bodyInfos.size() - 1);
            bodyInfos.add(0 , tailPoint);
        }

        collisionMoveBodyValidKey += snakeInfo.moveInfo.curStepPointValidCount - 1;
    }

    public void removeBodyTail(int node_num){
        int snakeNum = node_num * 5;
        // All or nothing: if the body has no more than node_num*5 points, none are removed, so at
        // least one point always stays.
        if (bodyInfos.size() <= snakeNum){ // 至少留下头部
            return;
        }
        for (int i = 0; i < snakeNum; i++) {
            // Unregistered from the collision core before it leaves the list.
            snakeInfo.gameRender.collisionCore.removeCollision(bodyInfos.get(bodyInfos.size() - 1));
            ASnakePointInfo pointInfo = bodyInfos.remove(bodyInfos.size() - 1);
            updateAscendingPlus(bodyAscendingX,pointInfo.x );
            updateAscendingPlus(bodyAscendingY,pointInfo.y );
        }
    }

    public ArrayList<GLPoint> getRenderPoints(){
        // Delegates to the snake's appearance with the current width, the default width and the
        // five-points-per-node count.
        return snakeInfo.snakeAppear.getRenderPoints(bodyGlWidth , bodyInfos, AGameConfig.snake_width_default, 5);
    }

    public ASnakePointInfo getHeadSecondPoint(){
        return bodyInfos.get(1);
    }
    public ASnakePointInfo getHeadPoint(){
        return bodyInfos.get(0);
    }
    public ASnakePointInfo getTailPoint(){
        // Returns the first point of the last five-point node, not the final list entry.
        return bodyInfos.get(bodyInfos.size() - 5);
    }

    public int getBodyCount(){
        // Counts whole nodes only; a partial node is dropped by integer division.
        return bodyInfos.size() / 5;
    }


    /*
        return 0总节数，1剩余长度
     */
    public static double[] getBodyCountByLength(double length){
        // Band k ends at cumulative length 1500*k*(k+1)/2, giving 1500, 4500, 9000 and so on. The
        // loop finds the first band end not below length, and index-- steps back to the last full
        // band; each band is worth 250 nodes. Example: length 5000 stops at index 3 and keeps 2,
        // giving 500 nodes with 500 left over. Length exactly 4500 keeps 1.
        int index = 1;
        while (length > 1500 * index * (index + 1) / 2){
            index ++;
        }
        index --;

        double[] result = new double[2];
        result[0] = index * 250;

        double restResult = length - 1500 * index * (index + 1) / 2;
        // The leftover is divided by the food cost per node at the reached node count. Whole nodes
        // are added to the count, and the remainder is returned as the second value.
        int restFoodCount = ASnakeStatus.getFoodCountForIncreaseNode(index * 250);
        int restBodyCount = (int)(restResult / restFoodCount);
        result[0] += restBodyCount;
        result[1] = restResult - restFoodCount * restBodyCount;
        return result;
    }
}
