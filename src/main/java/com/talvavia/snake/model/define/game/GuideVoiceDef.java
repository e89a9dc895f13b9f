/*
 * Ids of the voiced guide steps. The numbers have gaps at 4, 6 and 9, so code must not assume
 * every step from 1 to 12 has an id.
 */
package com.talvavia.snake.model.define.game;

public interface GuideVoiceDef {
    public static final int WelcomeId = 1;
    public static final int Step2 = 2;
    public static final int Step3 = 3;
    public static final int Step5 = 5;
    public static final int Step7 = 7;
    public static final int Step8 = 8;
    public static final int Step10 = 10;
    public static final int Step11 = 11;
    public static final int Step12 = 12;
}
