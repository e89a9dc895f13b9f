/*
 * Carries either a happyCoin and diamond pair or a single income, depending on which factory built
 * it. Every field starts at -1, which marks the values that factory did not set.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 匹配收益变动
 */
public class RobCoinScoreChangeEvent {

    public long happyCoin = -1;

    /**
     * 对局返回的收益:rank统计用
     */
    public int income = -1;
    public int diamond = -1;

    public RobCoinScoreChangeEvent(){
    }

    /**
     * Sets happyCoin and diamond and leaves income at -1.
     */
    public static RobCoinScoreChangeEvent newInstance(long happyCoin, int diamond) {
        RobCoinScoreChangeEvent rankMatchEvent = new RobCoinScoreChangeEvent();
        rankMatchEvent.happyCoin = happyCoin;
        rankMatchEvent.diamond = diamond;
        return rankMatchEvent;
    }

    /**
     * Sets only income: newInstance(30) gives income 30, with happyCoin and diamond left at -1.
     */
    public static RobCoinScoreChangeEvent newInstance(int income) {
        RobCoinScoreChangeEvent robCoinScoreChangeEvent = new RobCoinScoreChangeEvent();
        robCoinScoreChangeEvent.income = income;
        return robCoinScoreChangeEvent;
    }

}
