/*
 * Two static methods, staticsEat and send, with empty bodies.
 */
package com.talvavia.snake.online.main.game;

public class TeamScoreStaticsUtil {

    public static void staticsEat() {
    }

    public static void send() {
    }

}
