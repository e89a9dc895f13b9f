/*
 * Single-method callback receiving an integer result code and a description.
 */
package com.talvavia.snake.module.login;

public interface IWXCallback {
    public void onResult(int code, String desc);
}
