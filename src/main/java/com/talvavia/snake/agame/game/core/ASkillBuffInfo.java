/*
 * Holds a snake's skill flags, marsh modifiers and per-frame buff timers. Each timer drops by one
 * on every updateStatusFrame call, with no floor. Each status check is simply its timer above
 * zero, so a timer set to n goes inactive once n updates have run.
 */
package com.talvavia.snake.agame.game.core;

public class ASkillBuffInfo {
    private ASnakeInfo snakeInfo;

    public ASkillBuffInfo(ASnakeInfo snakeInfo){
        this.snakeInfo = snakeInfo;
    }

    public static final int TYPE_AI_NONE = 1;

    public static final int TYPE_AI_ELECTRICITY = 2;

    public static final int TYPE_AI_MISSILE = 3;

    public static final int TYPE_BOSS_ELECTRICITY = 4;

    public int type; // 技能类型

    public boolean hasMissile = false; // 导弹技能
    public int missileCDFrame = 0; // 导弹cd

    public boolean hasElectricity = false; // 电击
    public boolean electricityOngoing = false; // 电击正在进行中
    public int electricityCDFrame = 0; // 电击cd


    /**
     * Starts at 4*30 frames, the same value doRevive restores.
     */
    public int shieldFrame = 4 * 30;
    public int magnetFrame = 0;

    // 泥沼状态
    public double marsh_angle_rate = 0;
    public double marsh_drop_rate = 0;
    public double marsh_speed_rate = 0;



    public boolean hasHelmet = false; // 是否拥有头盔
    public int restReliveCount = 0; // 剩余复活次数

    // buff cd类因子
    public int invincibleFrame = 0;
    public int cordialFrame = 0;
    public int doubleScoreFrame = 0;
    public int shockFrame = 0;




    /**
     * Clears only the marsh modifiers; frame timers and flags are kept.
     */
    public void resetBuffStatus(){
        marsh_angle_rate = 0;
        marsh_drop_rate = 0;
        marsh_speed_rate = 0;
    }

    public void updateStatusFrame(){
        missileCDFrame --;
        electricityCDFrame --;
        shieldFrame --;
        magnetFrame --;
        invincibleFrame --;
        cordialFrame --;
        doubleScoreFrame --;
        shockFrame --;
    }

    public void doRevive(){
        shieldFrame = 4 * 30;
    }

    public boolean isInCordialStatus(){
        return cordialFrame > 0;
    }
    public boolean isInDoubleScoreStatus(){
        return doubleScoreFrame > 0;
    }
    public boolean isInInvincibleStatus(){
        return invincibleFrame > 0;
    }
    public boolean isInMagnetStatus(){
        return magnetFrame > 0;
    }
    public boolean isInShieldStatus(){
        return shieldFrame > 0;
    }
    public boolean isInShockStatus(){
        return shockFrame > 0;
    }
    public void setInvincibleFrame(int frameCount){
        // Never shortens a running invincibility: the larger of the current and the new frame
        // count wins.
        invincibleFrame = Math.max(invincibleFrame , frameCount);
    }

}
