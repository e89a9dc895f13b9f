/*
 * Receives a push-alias request's status code, alias and any error.
 */
package com.talvavia.snake.lib.util.push;

public interface AliasCallback {
    void onAliasResult(int statCode, String alias, Throwable e);
}
