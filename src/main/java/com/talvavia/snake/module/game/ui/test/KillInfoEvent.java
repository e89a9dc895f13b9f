/*
 * Holds one kill record: the killer's name and the score gained, the victim's name, score and body
 * count, and three wreck figures. Each setter fills one group of fields. They are usually called
 * on the shared static EVENT instance, and clone copies all eight fields into a fresh object, so
 * the snapshot survives later writes to EVENT.
 */
package com.talvavia.snake.module.game.ui.test;

/**
 * @Description: 杀死的人，玩家的信息的转换类
 */
public class KillInfoEvent {
    /**
     * Defaults to an empty string, while dieName stays null until setDie is called.
     */
    public String killerName = "";
    public int killerGetScore;
    public String dieName;
    public int dieScore;
    public int dieBodyCount;

    public int wreckScore;
    public int wreckCount;
    public int wreckScoreRate;

    public static void sendEvent(){
    }

    /**
     * One shared, mutable instance; each setter call overwrites the values from the previous kill.
     */
    public static final KillInfoEvent EVENT = new KillInfoEvent();

    public void setDie(String name, int score, int bodyLength) {
        this.dieName = name;
        this.dieScore = score;
        this.dieBodyCount = bodyLength;
    }

    public void setKiller(String name, int score) {
        this.killerName = name;
        this.killerGetScore = score;
    }

    public void setWreck(int wreckScore, int wreckCount, int wreckScoreRate) {
        this.wreckScore = wreckScore;
        this.wreckCount = wreckCount;
        this.wreckScoreRate = wreckScoreRate;
    }

    @Override
    protected KillInfoEvent clone() {
        KillInfoEvent killInfo = new KillInfoEvent();
        killInfo.killerName = this.killerName;
        killInfo.killerGetScore = this.killerGetScore;
        killInfo.dieName = this.dieName;
        killInfo.dieScore = this.dieScore;
        killInfo.dieBodyCount = this.dieBodyCount;

        killInfo.wreckScore = this.wreckScore;
        killInfo.wreckCount = this.wreckCount;
        killInfo.wreckScoreRate = this.wreckScoreRate;
        return killInfo;
    }
}
