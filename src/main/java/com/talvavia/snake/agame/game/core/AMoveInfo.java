/*
 * Steers a snake's heading toward a target and turns its speed into whole steps along that
 * heading. Each move call turns the current direction by a bounded amount and adds the speed to a
 * fractional step counter. It then writes one point per whole step into a reused pool and counts
 * the valid ones; the body consumes those points when it moves.
 */
package com.talvavia.snake.agame.game.core;

import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;

import java.util.ArrayList;

public class AMoveInfo{
    private ASnakeInfo snakeInfo;

    public double cur_direction;
    public double target_direction;

    public AMoveInfo(ASnakeInfo snakeInfo){
        this.snakeInfo = snakeInfo;

        cur_direction = 0;
        target_direction = 0;
    }

    public int curStepPointValidCount;
    public ArrayList<ASnakePointInfo> curStepPoints = new ArrayList<ASnakePointInfo>();

    private double cur_step = 0;
    public double getNextStep(){
        // Cordial status together with speedup adds one step per move to the speed rate.
        if (snakeInfo.skillBuffInfo.isInCordialStatus() && snakeInfo.snakeStatus.isSpeedup()){
            return snakeInfo.snakeStatus.speedRate + 1;
        }
        return snakeInfo.snakeStatus.speedRate;
    }

    public void move(){
        cur_step += getNextStep();

        if (target_direction != cur_direction){
            double diff = Math.abs(target_direction - cur_direction);
            // The turn limit per call scales with the marsh angle rate; a smaller gap snaps
            // straight to the target.
            if (diff < (1 + snakeInfo.skillBuffInfo.marsh_angle_rate) * 0.1745329201221466){
                cur_direction = target_direction;
            }else {
                // Picks the shorter arc. Example: current 0.1 and target 6.2 differ by 6.1, which
                // is more than π, so the direction decreases and wraps past 0 to near 2π.
                boolean toLeft = target_direction > cur_direction ? diff < Math.PI : diff > Math.PI;
                cur_direction += (1 + snakeInfo.skillBuffInfo.marsh_angle_rate) * 0.1745329201221466 * (toLeft ? 1 : -1);
                if (cur_direction < 0){
                    cur_direction += Math.PI * 2;
                }
                if(cur_direction >= Math.PI * 2){
                    cur_direction -= Math.PI * 2;
                }
            }
        }

        curStepPointValidCount = 0;
        ASnakePointInfo headPoint = snakeInfo.bodyInfo.getHeadPoint();
        double x = headPoint.x;
        double y = headPoint.y;
        double cosd = Math.cos(cur_direction) * AGameConfig.body_data_node_r;
        double sind = Math.sin(cur_direction) * AGameConfig.body_data_node_r;
        // One point per whole step, each one node radius further from the head. The fraction
        // carries over, so a rate of 1.5 yields one point, then two.
        while (cur_step >= 1){
            cur_step = cur_step - 1;
            x += cosd;
            y += sind;
            curStepPointValidCount++;
            ASnakePointInfo p_p;
            // The pool only grows; entries beyond curStepPointValidCount keep data from earlier
            // calls.
            if (curStepPoints.size() < curStepPointValidCount){
                p_p = new ASnakePointInfo();
                curStepPoints.add(p_p);
            }else {
                p_p = curStepPoints.get(curStepPointValidCount - 1);
            }

            p_p.x = x;
            p_p.y = y;
            p_p.dir = cur_direction;
        }
    }

    public double nextStepDistance(){
        // Predicts the distance of the next move without changing the step counter.
        return ((int)(getNextStep() + cur_step)) * AGameConfig.body_data_node_r;
    }

    public void setTargetDirection(double direction){
        this.target_direction = direction;
    }
}
