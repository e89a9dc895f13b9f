package com.talvavia.snake.lib.upload.base.model;

/**
 * 抽象化后，token区分出来
 * token 抽象基类
 */
public class TokenBase {

}
