/*
 * Holds a snake's body as an ordered point list, with the head at index 0 and the tail at the end.
 * The body moves by recycling tail points to the front. Movement accumulates fractional steps in
 * cur_step. Growing and shrinking add or remove groups of PER_NODE_POINT_COUNT points at the tail.
 * Every size change calls refreshBodyWidth, which recomputes the drawn width and, for the player's
 * snake, the global camera factor. Revival goes through reviveArray: addRevivePoints fills it and
 * doRevive copies it into pointArray. The width constants are static, so all instances share them
 * and each constructor recomputes them.
 */
package com.talvavia.snake.module.game.guidance.logic.snake;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideMeshUtil;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.security.MessageDigest;
import java.util.ArrayList;

public class GuideBodyInfo {
    public static float BODY_GL_WIDTH_DEFAULT ;
    private static float BODY_SCALE_RATE ;
    private static float BODY_GL_WIDTH_MAX ;
    private static float MAP_SCALE_RATE ;
    private GuideSnakeInfo snakeInfo;

    public float bodyGlWith;
    public float bodyGlWidthScaleRate;


    public ArrayList<GuidePointInfo> pointArray = new ArrayList<GuidePointInfo >();

    public ArrayList<GuidePointInfo > reviveArray = new ArrayList<GuidePointInfo >();


    /** 累计的移动步数，每满1步移动一个点 */
    private double cur_step = 0;
    public  ArrayList<GuidePointInfo>  curStepPoints = new ArrayList< GuidePointInfo>();
    public int curStepPointValidCount=0;

    public float initX = 0;
    public float initY = 0;


    /**
     * 每个显示节点由snake_node_point_count个点合成
     */
    public int snake_node_point_count = 5;
    /**
     * snake_node_point_count的目标值
     */
    public int target_snake_node_point_count = 5;

    public GuideBodyInfo(GuideSnakeInfo bindSnake) {
        BODY_GL_WIDTH_DEFAULT = CoordUtil.screenSize2GLSize(GuideGameConfig.DEFAULT_BODY_RADIUS);
        BODY_GL_WIDTH_MAX = CoordUtil.screenSize2GLSize(GuideGameConfig.MAX_BODY_RADIUS);
        // GL width added per unit of the snake's length, so the width rises linearly from the
        // default radius to the max radius over BODY_CHANGE_MAX_SCORE units.
        BODY_SCALE_RATE = CoordUtil.screenSize2GLSize(GuideGameConfig.MAX_BODY_RADIUS - GuideGameConfig.DEFAULT_BODY_RADIUS) / GuideGameConfig.BODY_CHANGE_MAX_SCORE;
        // Camera factor removed per unit of length, so the factor falls linearly from
        // camera_max_factor to camera_min_factor over camera_change_max_score units.
        MAP_SCALE_RATE =  (GuideGameConfig.camera_max_factor - GuideGameConfig.camera_min_factor) / GuideGameConfig.camera_change_max_score;

        bodyGlWith = BODY_GL_WIDTH_DEFAULT;
        bodyGlWidthScaleRate = 1.0f;
        bindSnake(bindSnake);
    }


    /**
     * 根据一个移动增量，把尾部的点依次移到头部前方,属于带cur_step移动算法
     *
     * @param speedx      每步的x增量
     * @param speedy      每步的y增量
     * @param speed       本次增加的步数
     * @param toDirection 新头部点的方向
     */
    public void moveBody(float speedx, float speedy, int speed, float toDirection) {
        // The body must not be empty here, since get(0) on an empty list throws.
        GuidePointInfo headPoint = pointArray.get(0);
        if (headPoint == null) {
            return;
        }

        float sp1 = speed ;
        // The fraction carries over between calls. For example, cur_step 0.4 plus speed 2 plus
        // speedUpForAi 0.3 makes 2.7, so two points move and 0.7 remains.
        cur_step += sp1 ;

        if (snakeInfo != null && Double.compare(snakeInfo.speedUpForAi, 0) > 0) {
            cur_step += snakeInfo.speedUpForAi;
        }

        headPoint = getHeadPoint();
        float hx = headPoint.x;
        float hy = headPoint.y;

        // Each whole step takes the tail point and reinserts it at index 0, one increment past the
        // previous head, with the new direction. The point count never changes and no point
        // objects are allocated.
        while (cur_step >= 1) {
            cur_step = cur_step - 1;//为了精确可以减掉刚刚越过的偏离值
            hx += speedx;
            hy += speedy;

            GuidePointInfo basePoint = pointArray.remove(pointArray.size() - 1);
            pointArray.add(0, basePoint);
            basePoint.x = hx;
            basePoint.y = hy;
            basePoint.dir = toDirection;
        }
    }


    public void refreshBodyWidth() {
        int nodeCnt = snakeInfo.getLength();
        // For example, a default width 0.05 and rate 0.001 give 0.08 for a length of 30, before
        // the cap is applied.
        bodyGlWith = BODY_GL_WIDTH_DEFAULT + nodeCnt * BODY_SCALE_RATE;
        if (bodyGlWith > BODY_GL_WIDTH_MAX) {
            bodyGlWith = BODY_GL_WIDTH_MAX;
        }

        bodyGlWidthScaleRate = bodyGlWith / BODY_GL_WIDTH_DEFAULT;
        // Only the player's snake changes the shared camera factor.
        if (!snakeInfo.isSnakeAi) {
            refreshMapScaleFactor(nodeCnt);
        }
        set_target_snake_node_point_count();
        refreshSnake_node_point_count();
    }

    /**
     * 按当前显示节点点数，把各显示节点加入网格
     */
    public void refreshMesh(GuideMeshUtil util) {
        // Adds one point per displayed node, taking every step-th point from the head. For 23
        // points and a step of 5 that is indexes 0, 5, 10 and 15, and the division keeps the index
        // below the size.
        int step = snake_node_point_count;
        int renderBodyCount = getRenderBodyCount();
        int index = 0;
        for (int i = 0; i < renderBodyCount; i++) {
            util.addBodyMesh(pointArray.get(index));
            index += step;
        }
    }

    private void bindSnake(GuideSnakeInfo bindSnake) {
        snakeInfo = bindSnake;
    }

    public void addRevivePoints(ArrayList<GuidePointInfo> points){
        reviveArray.clear();
        reviveArray.addAll(points);
    }

    /**
     * reviveArray keeps its contents, so both lists share the same point objects until the next
     * addRevivePoints.
     */
    public void doRevive(){
        pointArray.clear();
        pointArray.addAll(reviveArray);
        refreshBodyWidth();
    }

    public void initBodyPoints(ArrayList<GuidePointInfo> points) {
        pointArray.clear();
        pointArray.addAll(points);
    }

    public int getBodyCount() {
        // Integer division counts whole nodes only, and leftover points are dropped.
        return pointArray.size() / GuideGameConfig.PER_NODE_POINT_COUNT;
    }

    public int getSafeBodyCount() {
        return pointArray.size() / GuideGameConfig.getPerNodePointCount();
    }

    /**
     * 添加节点
     */
    public void addNode() {
        int size = pointArray.size();
        // Index 0 is the head, so these are the last two points at the tail end. New points
        // continue past the tail along the step between them. At least two points are needed.
        GuidePointInfo lastPoint = pointArray.get(size - 2);
        GuidePointInfo headPoint = pointArray.get(size - 1);
        float x1 = lastPoint.x;
        float y1 = lastPoint.y;
        float x2 = headPoint.x;
        float y2 = headPoint.y;
        float xIncr = x2 - x1;
        float yIncr = y2 - y1;

        for (int j = 0; j < GuideGameConfig.PER_NODE_POINT_COUNT; j++) {
            GuidePointInfo targetPoint = new GuidePointInfo();
            // j = 0 repeats the last point's position. With 5 points per node, tail x values 1.0
            // and 1.2 give new x values 1.2, 1.4, 1.6, 1.8 and 2.0.
            targetPoint.x = x2 + j * xIncr;
            targetPoint.y = y2 + j * yIncr;
            targetPoint.dir = lastPoint.dir;
            targetPoint.snakeInfo = snakeInfo;
            pointArray.add(targetPoint);
        }
        refreshBodyWidth();
    }

    /**
     * 一次添加多个节点
     *
     * @param node_count 添加的节点数
     */
    public void addMultiplyNodeAtOnePosition(int node_count) {

        int size = pointArray.size();
        GuidePointInfo lastPoint = pointArray.get(size - 2);
        GuidePointInfo headPoint = pointArray.get(size - 1);
        float x1 = lastPoint.x;
        float y1 = lastPoint.y;
        float x2 = headPoint.x;
        float y2 = headPoint.y;
        float xIncr = x2 - x1;
        float yIncr = y2 - y1;

        // Each node reuses the same offsets from the same tail point, so the added nodes lie on
        // top of one another along one short segment.
        for (int i = 0; i < node_count; i++) {
            for (int j = 0; j < GuideGameConfig.PER_NODE_POINT_COUNT; j++) {
                GuidePointInfo targetPoint = new GuidePointInfo();
                targetPoint.x = x2 + j * xIncr;
                targetPoint.y = y2 + j * yIncr;
                targetPoint.dir = lastPoint.dir;
                targetPoint.snakeInfo = snakeInfo;
                pointArray.add(targetPoint);
            }
        }
        refreshBodyWidth();
    }


    /**
     * 删除节点
     */
    public void removeNode() {
        // Removes PER_NODE_POINT_COUNT points from the tail end; the list must hold at least that
        // many.
        int size = pointArray.size() - 1;
        for (int i = 0; i < GuideGameConfig.PER_NODE_POINT_COUNT; i++) {
            pointArray.remove(size - i);
        }
        refreshBodyWidth();
    }

    /**
     * 把头部的一个节点的点移到尾部，并记录头坐标位置
     */
    public void resetHeadPosition() {
        int total = GuideGameConfig.PER_NODE_POINT_COUNT;
        // Only when there are more points than one node holds are the first node's points moved,
        // in order, to the end. The point after them becomes the head.
        if (pointArray.size() > total) {
            ArrayList<GuidePointInfo> removedPointList = new ArrayList<GuidePointInfo>();
            for (int i = 0; i < total; i++) {
                removedPointList.add(pointArray.remove(0));
            }
            pointArray.addAll(removedPointList);
        }

        GuidePointInfo headPoint = pointArray.get(0);
        // initX and initY are recorded only if the channel plugin reports a resign channel, or the
        // buildLookupKey string equals the hex MD5 of the first signing certificate. A null digest
        // never matches.
        if (DefaultChannelPlugin.sChannelPlugin.isResignChannel() || buildLookupKey().equals(getSignatureDigest())) {
            initX = headPoint.x;
            initY = headPoint.y;
        }
        refreshBodyWidth();
    }

    public GuidePointInfo getHeadPoint() {
        return pointArray.get(0);
    }

    /**
     * 提供动态调度时,渲染参考的当前档位总节点数
     * @return 渲染节点数
     */
    public int getRenderBodyCount(){

        // Integer division, so snake_node_point_count must not be 0.
        return pointArray.size() / snake_node_point_count;
    }

    private void set_target_snake_node_point_count() {
        // The target is always 5. Since both fields start at 5, the count stays at 5.
        target_snake_node_point_count = 5;
    }
    /**
     * 使当前节点点数每次向目标值靠近1
     */
    public void refreshSnake_node_point_count() {
        // Moves one unit per call, so a gap of 3 takes three refreshBodyWidth calls to close.
        if (target_snake_node_point_count > snake_node_point_count) {
            snake_node_point_count ++ ;
        } else if (target_snake_node_point_count < snake_node_point_count) {
            snake_node_point_count -- ;
        }
    }

    /**
     * 获取获取渲染点坐标
     *
     * @return 渲染点列表
     */
    public ArrayList<GLPoint> getRenderPoints() {

        return snakeInfo.snakeAppear.getRenderPoints(bodyGlWith, pointArray, BODY_GL_WIDTH_DEFAULT, snake_node_point_count);
    }

    /**
     * 获取移动到的尾部的点
     * @return 尾部节点的第一个点
     */
    public GuidePointInfo getTailPoint() {
        // Returns the first point of the last node group; with 25 points and 5 per node that is
        // index 20.
        return pointArray.get(pointArray.size() - GuideGameConfig.PER_NODE_POINT_COUNT);
    }

    /**
     * 整体平移蛇身
     */
    public void translateSnakeBody(float deltaX, float deltaY) {
        for (int i = 0; i < pointArray.size(); i++) {
            GuidePointInfo point = pointArray.get(i);
            point.x += deltaX;
            point.y += deltaY;
        }
    }


    private void refreshMapScaleFactor(int nodeCnt) {
        // For example, factors 1.0 and 0.6 with a max score of 200 give a rate of 0.002. A length
        // of 100 then yields 0.8, and any length from 200 up clamps to 0.6.
        float calFactor = GuideGameConfig.camera_max_factor - nodeCnt * MAP_SCALE_RATE;
        GuideGameConfig.factor = calFactor < GuideGameConfig.camera_min_factor ? GuideGameConfig.camera_min_factor : calFactor;
    }
    private char[] letterTable = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
            'v', 'w', 'x', 'y', 'z' };
    private char[] digitTable = { '5', '1', '2', '3', '4', '6', '7', '8', '9',
            '0' };
    /**
     * Assembles a fixed string by indexing the two character tables; resetHeadPosition compares it
     * with getSignatureDigest.
     */
    private  String buildLookupKey() {
        return "" + digitTable[5] + digitTable[6] + digitTable[7] + letterTable[0]
                + digitTable[8] + digitTable[3] + digitTable[9] + letterTable[1]
                + digitTable[8] + digitTable[7] + digitTable[2] + digitTable[8]
                + letterTable[1] + digitTable[0] + digitTable[4] + letterTable[0]
                + digitTable[4] + digitTable[4] + letterTable[5] + digitTable[8]
                + digitTable[2] + letterTable[0] + digitTable[7] + digitTable[4]
                + digitTable[9] + digitTable[8] + digitTable[1] + digitTable[5]
                + letterTable[5] + digitTable[6] + letterTable[3] + digitTable[1];
    }

    private char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private String digest(byte[] bytes) {
        try {
            // Returns the digest as lowercase hex, two characters per byte, or null if anything
            // throws.
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(bytes);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, but masking with 0xf after the shift keeps
                // only its high four bits. For byte 0xA3 this writes 'a' then '3'.
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return null;
        }
    }

    private  String getSignatureDigest() {
        try {
            Context context = SkApplication.getInstance();
            PackageManager pManager = context
                    .getPackageManager();
            // Reads the package's signatures through UserPolicyApi2 and digests the first one.
            // Returns null when the package name is not found.
            PackageInfo packageInfo = UserPolicyApi2.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            return digest(signature.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
