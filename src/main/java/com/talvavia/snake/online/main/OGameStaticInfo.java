/*
 * Static, process-wide game-loop state; OGameView's operate handler writes curDegress and speedUp.
 */
package com.talvavia.snake.online.main;

public class OGameStaticInfo {

    //是否需要画新的画面
    public static boolean needReturnDrawFrame = true;
    //当前朝向
    public static int curDegress = 0;
    public static int showGamingCountDown = 2;
    //当前画的总帧数
    public static int frameCount = 0;
    //是否加速
    public static boolean speedUp = false;
}
