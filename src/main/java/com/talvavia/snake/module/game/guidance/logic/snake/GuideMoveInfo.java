/*
 * Holds one snake's steering state: a target angle, a current angle that turns toward it, and the
 * x and y speed components derived from the current angle. The current angle turns by at most 10
 * degrees per moveByDirection call. The border helpers set both angles at once to point away from
 * the nearest edge of a rectangle, so those turns apply without easing. Angles are radians, and
 * moveByDirection wraps the current angle back into 0 to 2π after each partial turn.
 */
package com.talvavia.snake.module.game.guidance.logic.snake;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;

/**
 * 移动信息
 */
public class GuideMoveInfo {
    public static final float per_frame_rad = (float) Math.toRadians(10);

    public static final int DIR_TYPE_NONE = 0;
    public static final int DIR_TYPE_BODY = 1;
    public static final int DIR_TYPE_BORDER = 2;
    public static final int DIR_TYPE_WRECK = 3;//残骸
    public static final int DIR_TYPE_ATTACK = 4;
    public static final int DIR_TYPE_AROUND = 6;

    // 转向信息：全局转向，表现转向
    public float target_rad = 0;
    public float cur_direction = 0;
    // 目标位置
    public float dirTargetX, dirTargetY;
    // 转向类型
    public int changeDirectionType = DIR_TYPE_BODY;
    // 方向速度分量
    public float dx, dy;

    /**
     * 计算背离矩形内任意点最近的边的方向，注意：朝向点不能在边框线上
     *
     * @param mapRect 矩形边框
     * @param px      点的x坐标
     * @param py      点的y坐标
     * @return 方向弧度
     */
    public static float getRectDir(GLRect mapRect, float px, float py) {
        float dir = 0;
        double temp, bottom, top, left, right;

        // Distances from the point to each edge; y grows upward, as top minus py and py minus
        // bottom are both positive for a point inside.
        top = mapRect.top - py;
        left = px - mapRect.left;
        right = mapRect.right - px;
        bottom = py - mapRect.bottom;
        temp = Math.min(Math.min(Math.min(left, right), top), bottom);

        // The result points away from the nearest edge, and ties go to the first match in the
        // order left, top, right, bottom. For example, a rectangle spanning 0 to 10 on both axes
        // and point (2, 5) make left the smallest at 2, giving 0 radians, toward +x.
        if (temp == left) {//左边
            dir = (float) Math.toRadians(0);
        } else if (temp == top) {//顶边
            dir = (float) Math.toRadians(270);
        } else if (temp == right) {//右边
            dir = (float) Math.toRadians(180);
        } else if (temp == bottom) {//底边
            dir = (float) Math.toRadians(90);
        }

        return dir;
    }

    /**
     * 按(px,py)离地图边框最近的边设置朝向
     *
     * @param px 点的x坐标
     * @param py 点的y坐标
     */
    public void changeDirectionForBorder(float px, float py) {
        GLRect border = GuideMapBorderContacts.getMapRect();
        float dir = getRectDir(border, px, py);
        // Setting both angles makes the turn immediate, since moveByDirection has no gap left to
        // close.
        cur_direction = dir;
        target_rad = dir;
    }

    /**
     * 按(dirTargetX,dirTargetY)离给定边框最近的边设置朝向
     *
     * @param border     边框
     * @param dirTargetX 点的x坐标
     * @param dirTargetY 点的y坐标
     */
    public void changeDirectionForBorder(GLRect border, float dirTargetX, float dirTargetY) {
        float dir = getRectDir(border, dirTargetX, dirTargetY);
        cur_direction = dir;
        target_rad = dir;
    }

    /**
     * 控制转向目标
     *
     * @param targetRad 转向角度
     */
    public void setTargetDirection(float targetRad) {
        target_rad = targetRad;
    }

    public void moveByDirection(float speed) {
        // Within 10 degrees the angle snaps to the target; otherwise it steps 10 degrees along the
        // shorter arc. For example, current 350° and target 10° differ by 340° with the target
        // smaller, so it steps +10° to 360°, which wraps to 0°. The next call finds the gap within
        // the limit and snaps.
        if (target_rad != cur_direction) {
            float diff = Math.abs(target_rad - cur_direction);
            if (diff <= per_frame_rad) {//最小角
                cur_direction = target_rad;
            } else {
                float minusRad = per_frame_rad;
                if (target_rad > cur_direction) {
                    if (diff < Math.PI) {
                        minusRad = per_frame_rad;
                    } else {
                        minusRad = -per_frame_rad;
                    }
                } else {
                    if (diff > Math.PI) {
                        minusRad = per_frame_rad;
                    } else {
                        minusRad = -per_frame_rad;
                    }
                }
                cur_direction = cur_direction + minusRad;
                if (cur_direction < 0)
                    cur_direction = (float) (2 * Math.PI + cur_direction);
                if (cur_direction >= 2 * Math.PI)
                    cur_direction = (float) (cur_direction - 2 * Math.PI);
            }
        }
        // For example, speed 2 at 90 degrees gives dx about 0 and dy 2.
        dx = (float) (speed * Math.cos(cur_direction));
        dy = (float) (speed * Math.sin(cur_direction));
    }
}
