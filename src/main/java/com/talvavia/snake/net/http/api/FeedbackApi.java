/*
 * Posts a feedback form made of the text, qq, the star rating as a decimal string, and a feedback
 * version. It hands the response back through an inline GeneralHandler that does no parsing.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.GeneralHandler;

import java.util.HashMap;

public class FeedbackApi {
    /**
     * The string arguments go into the map as given. A null argument is stored as a null value.
     */
    public static void post(String feedback,
                            String qq,
                            int star,
                            String feedbackVersion,
                            final BaseHandler.Callback<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("star", String.valueOf(star));
        params.put("feedback", feedback);
        params.put("qq", qq);
        params.put("feedback_version", feedbackVersion);
        SkHttpClient.post(UrlConfig.TOOL_API_FEEDBACK, params, new GeneralHandler<Object>(callback) {
            @Override
            public Object convert(JsonObject jsonObject) {
                // The whole response object is returned, not a data member, so the callback
                // receives the full JSON as an Object.
                return jsonObject;
            }
        });
    }
}
