/*
 * Holds a snake's timed effects as frame countdowns. The setters start or extend each one, doFrame
 * lowers every positive count by one per frame, and the has methods report whether a count is
 * still above zero. Magnet also stores a gain that overlapping buffs combine by taking the larger
 * value.
 */
package com.talvavia.snake.module.game.snake;

public class SnakeBuff {
    /**
     * 磁铁效果剩余时长
     */
    private int magnetFrameCount;
    private double magnetGains;

    /**
     * 无敌效果剩余时长
     */
    public int invincibleFrameCount;

    /**
     * 加速效果剩余时长
     */
    private int supperSpeedFrameCount;

    /**
     * 双倍效果剩余时长
     */
    private int doubleScoreFrameCount;

    /**
     * Counts drop only while positive, so they stop at 0 and never go negative.
     */
    public void doFrame() {
        if (this.magnetFrameCount > 0) {
            this.magnetFrameCount--;
        }

        if (this.invincibleFrameCount > 0) {
            this.invincibleFrameCount--;
        }

        if (this.supperSpeedFrameCount > 0) {
            this.supperSpeedFrameCount--;
        }

        if (this.doubleScoreFrameCount > 0) {
            this.doubleScoreFrameCount--;
        }
    }

    /**
     * magnetGains is left as is; the next setMagnetBuf replaces it because the count is then 0.
     */
    public void reset(){
        magnetFrameCount = 0;
        invincibleFrameCount = 0;
        supperSpeedFrameCount = 0;
        doubleScoreFrameCount = 0;
    }

    public void setMagnetBuf(int frameCount,double gains) {
         // Gains are read before the count changes. With 100 frames left at gain 2, a new 50-frame
         // buff at gain 3 leaves 100 frames at gain 3; once expired, a new gain simply replaces
         // the old one.
         magnetGains = magnetFrameCount > 0 ? Math.max(magnetGains, gains) : gains;
         magnetFrameCount = Math.max(magnetFrameCount, frameCount);
    }

    /**
     * Keeps its last value after expiry, so check hasMagnet first.
     */
    public double getMagnetGains() {
        return magnetGains;
    }

    public boolean hasDoubleScoreBuf() {
        return doubleScoreFrameCount > 0;
    }

    public boolean hasInvincible() {
        return invincibleFrameCount > 0;
    }

    public boolean hasMagnet() {
        return magnetFrameCount > 0;
    }

    public boolean hasSupperSpeedBuf() {
        return supperSpeedFrameCount > 0;
    }

    /**
     * Overwrites the remaining time even when shorter, unlike the magnet, which keeps the longer
     * one.
     */
    public void setDoubleScore(int doubleScoreFrameCount) {
        this.doubleScoreFrameCount = doubleScoreFrameCount;
    }

    public void setInvincible(int invincibleFrameCount) {
        this.invincibleFrameCount = invincibleFrameCount;
    }

    public void setSupperSpeed(int supperSpeedFrameCount) {
        this.supperSpeedFrameCount = supperSpeedFrameCount;
    }

}
