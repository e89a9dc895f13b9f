/*
 * Receives the login, purchase and register maps that RecordReporter forwards.
 */
package com.talvavia.snake.record.internal;

import java.util.Map;

public interface IActionReport {

    void onLogin(Map map);

    void onPurchase(Map map);

    void onRegister(Map map);
}
