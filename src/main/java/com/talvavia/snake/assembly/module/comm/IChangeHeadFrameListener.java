/*
 * Single-method callback that receives the id of a head frame.
 */
package com.talvavia.snake.assembly.module.comm;

public interface IChangeHeadFrameListener {
    void changeHeadFrame(int headFrameId);//更换头像框
}
