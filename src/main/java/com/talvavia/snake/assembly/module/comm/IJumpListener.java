/*
 * Outcome callback for the two jump methods in ICommAssembly, with one method for returned and one
 * for failed.
 */
package com.talvavia.snake.assembly.module.comm;

public interface IJumpListener {

    void onJumpBack();

    void onJumpFailed();
}
