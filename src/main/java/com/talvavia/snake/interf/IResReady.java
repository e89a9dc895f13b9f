/*
 * Contract with one boolean query reporting readiness; implementations supply the test.
 */
package com.talvavia.snake.interf;

/**
 * 资源是否准备好了，例如某个资源的下载是否好的时候
 */
public interface IResReady {
    boolean isReady();
}
