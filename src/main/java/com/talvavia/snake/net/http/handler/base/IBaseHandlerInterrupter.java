/*
 * Contract for a listener given the HTTP status code and the parsed JSON body of a response.
 */
package com.talvavia.snake.net.http.handler.base;

import com.google.gson.JsonObject;

public interface IBaseHandlerInterrupter {
    void onResult(int httpCode, JsonObject responseBody);
}
