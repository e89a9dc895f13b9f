/*
 * Receives a numeric failure code from a payment request.
 */
package com.talvavia.snake.module.pay.callback;

public interface ErrorCallback {
  void onFailCode(int code);
}
