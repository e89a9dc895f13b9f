/*
 * Field-less event; its type alone is the signal.
 */
package com.talvavia.snake.model.eventbus.gift;

public class OnBarrageMsgEvent{
    public OnBarrageMsgEvent(){
    }

}
