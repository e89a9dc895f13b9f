/*
 * Keeps a two-turn window of precomputed positions for one moving food, each tagged with a render
 * index, so a frame can pick the position it has reached. The points come from OPointInfoPool
 * once, in the constructor, and are then rewritten in place. addInitData and addSnapshotInitData
 * fill the whole window, while each addTurnData call shifts the newer half into the older half and
 * appends one turn. changeDir picks each turn's heading: it steers back inside a region or the map
 * border, and otherwise sometimes picks a random heading.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.snake.online.main.config.BorderInfo;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.game.OBaseCollision;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OPointInfoPool;

/**
 * 飞行食物的缓冲
 */
public class BufferInfo {
    private int per_turn_point_count = OGameConfig.ol_per_turn_points_count;
    /**
     * Twice the per-turn count, so the previous turn's points stay readable while the next turn is
     * appended.
     */
    private int buffer_size = per_turn_point_count * 2;

    private OPointInfo[] bufferPoints;

    /**
     * Heading in radians of the latest fill; MovingFood passes it to changeDir as the current
     * direction.
     */
    public double rad;//移动的方向

    public BufferInfo() {
        this.bufferPoints = new OPointInfo[buffer_size];
        for (int i = 0; i < buffer_size; i++) {
            bufferPoints[i] = OPointInfoPool.getInstance().pop();
        }
    }


    // 最后一个点的坐标 , 每一点移动的距离是一样的
    private void addData(double last_x, double last_y, double new_dir , double renderBaseIndex) {
        this.rad = new_dir;
        double len = OGameConfig.moving_food_speed;//相邻两点的间隔

        // Slot i-N takes the old contents of slot i before slot i is overwritten, so the older
        // half ends up holding the previous turn. The k-th new point gets render index
        // renderBaseIndex+k+1; with N=5 and turnNum 2 the base is 11 and the new indices run from
        // 12 to 16.
        for (int i = per_turn_point_count; i < buffer_size; i++) {
            OPointInfo t_point = bufferPoints[i];//新的点
            OPointInfo tp = bufferPoints[i-per_turn_point_count];
            tp.x = t_point.x;
            tp.y = t_point.y;
            tp.renderIndex = t_point.renderIndex;
            t_point.renderIndex = renderBaseIndex + (i - per_turn_point_count) + 1 ;
            last_x += Math.cos(new_dir) * len;
            last_y += Math.sin(new_dir) * len;
            t_point.x = last_x;
            t_point.y = last_y;
        }
    }

    public static double changeDir(double x, double y, double r, double dir, OGameConfig.BornRegion region) {
        double res_dir = 0;
        // When a region is given, only its bounds are checked; a food inside its region skips the
        // map-border test.
        if (region != null && BufferInfo.isOutOfRegion(x, y, r, region)) {
            // Distance from the centre to each edge, negative once the centre has passed it; the
            // smallest picks the escape heading.
            double tDelLeft = x - region.x1;
            double tDelTop = region.y1 - y;
            double tDelRight = region.x2 - x;
            double tDelBottom = y - region.y2;

            double min_dis = Math.min(Math.min(Math.min(tDelLeft, tDelRight), tDelTop), tDelBottom);

            res_dir = changeDirectionForBorder(min_dis, tDelLeft, tDelTop, tDelRight, tDelBottom);
        } else if (region == null && OBaseCollision.isOutOfBorder(x, y, r)) {
            BorderInfo bound = OBaseCollision.mapBorder;
            double tDelLeft = x - bound.left_border;
            double tDelTop = bound.top_border - y;
            double tDelRight = bound.right_border - x;
            double tDelBottom = y - bound.bottom_border;

            double min_dis = Math.min(Math.min(Math.min(tDelLeft, tDelRight), tDelTop), tDelBottom);
            res_dir = changeDirectionForBorder(min_dis, tDelLeft, tDelTop, tDelRight, tDelBottom);
        } else {
            // With 2% odds per call a random heading in 0 to 360 degrees is chosen; otherwise the
            // heading is kept.
            float ran = PseudoUtil.nextFloat();

            if (ran < 0.02F) {
                res_dir = Math.toRadians(PseudoUtil.nextFloat() * 360);
            } else {
                res_dir = dir;
            }
        }

        return res_dir;
    }

    private static double changeDirectionForBorder(double min_dis, double tDelLeft, double tDelTop, double tDelRight, double tDelBottom) {
        double res_dir;
        // Headings point away from the chosen edge: 0 goes toward +x, 270 degrees toward -y, 180
        // toward -x and 90 toward +y. On a tie the first match in the order left, top, right,
        // bottom wins.
        if (min_dis == tDelLeft) {
            res_dir = 0;
        } else if (min_dis == tDelTop) {
            res_dir = Math.toRadians(270);
        } else if (min_dis == tDelRight) {
            res_dir = Math.toRadians(180);
        } else if (min_dis == tDelBottom) {
            res_dir = Math.toRadians(90);
        } else
            res_dir = 0;
        return res_dir;
    }

    public void addInitData(double foodX, double foodY) {
            // MovingFood's reset paths call reset() first, so the initial run heads along +x with
            // indices 0 to 2N-1.
            addInitData(foodX, foodY, rad, 0);
    }
    public void addSnapshotInitData(int renderIndex, double foodX, double foodY) {
        // This is renderIndex*N+N; with N=5 and renderIndex 3 it gives 20. Every slot is parked on
        // the food at that index, so the food stands still until a turn is appended.
        double endRenderIndex = renderIndex * OGameConfig.ol_per_turn_points_count + 1 + OGameConfig.ol_per_turn_points_count -1;
        for (int i = 0;  i < buffer_size; i++) {
            OPointInfo tp = bufferPoints[i];
            tp.x = foodX;
            tp.y = foodY;
            tp.renderIndex = endRenderIndex;
        }


    }

    public   void addTurnData(int turnNum, double last_x, double last_y, double dir) {
        addData(last_x, last_y , dir, per_turn_point_count * turnNum + 1);

    }
    //当前渲染的 点
    public OPointInfo getCurRenderPoint(int renderIndex) {

        // Returns the newest point whose index has been reached; a frame earlier than every point
        // gets the newest point.
        int index = buffer_size - 1;
        for (int i = index; i >= 0;i--) {
            OPointInfo tp = bufferPoints[i];
            if (tp.renderIndex <= renderIndex) {
               return tp;
            }
        }

        return bufferPoints[index];
    }
    private void addInitData(double last_x, double last_y, double rad, double renderIndex) {
        this.rad = rad;
        double len = OGameConfig.moving_food_speed;//相邻两点的间隔

        // Fills all 2N slots in one straight line that starts one step beyond the given point.
        for (int i = 0; i < buffer_size; i++) {
            OPointInfo t_point = bufferPoints[i];//新的点
            t_point.x = last_x + Math.cos(rad) * len;
            t_point.y = last_y + Math.sin(rad) * len;
            last_x = t_point.x;
            last_y = t_point.y;
            t_point.renderIndex = i + renderIndex;
        }
    }
    public static boolean isOutOfRegion(double x, double y, double r, OGameConfig.BornRegion region) {
        // True once the circle crosses an edge; y1 acts as the upper bound and y2 as the lower.
        return x - r < region.x1 || x + r > region.x2 || y + r > region.y1 || y - r < region.y2;
    }

    public OPointInfo getLastBufferPoint() {
        return bufferPoints[bufferPoints.length - 1];
    }
    //方向归0
    public void reset() {
        rad = 0;
    }
}
