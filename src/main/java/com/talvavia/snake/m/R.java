package com.talvavia.snake.m;

public final class R {

    private R(){

    }
}
