/*
 * Factory that builds one IRetryStrategy for a given IAnimView.
 */
package com.talvavia.snake.ui.widget.anim.retry;

import com.talvavia.snake.ui.widget.anim.IAnimView;

public interface IRetryStrategyFactory {

    IRetryStrategy createRetryStrategy(IAnimView animView);

}
