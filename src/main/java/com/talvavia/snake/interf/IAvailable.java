/*
 * Contract with one boolean query; each implementation decides what available means.
 */
package com.talvavia.snake.interf;

/***
 * 返回是否已经可用，例如当正在下载资源时使用了该资源可能就是不可用
 */
public interface IAvailable {
    boolean isAvailable();
}
