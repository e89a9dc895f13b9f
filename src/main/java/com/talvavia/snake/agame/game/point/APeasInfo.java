/*
 * Animated collision point that adds no fields or behaviour to AAnimInfo.
 */
package com.talvavia.snake.agame.game.point;

public class APeasInfo extends AAnimInfo {

    public APeasInfo(){
    }
}
