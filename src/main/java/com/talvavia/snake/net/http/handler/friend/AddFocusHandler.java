/*
 * Deserializes the following_user_info object inside the response data into a Person and passes it
 * to AddFocusCallback. On failure only the error code is forwarded and the response body is
 * dropped.
 */
package com.talvavia.snake.net.http.handler.friend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class AddFocusHandler extends BaseHandler {
    private AddFocusCallback callback;

    public AddFocusHandler(AddFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject data = response.getAsJsonObject("data");
        Person person = new Gson().fromJson(data.get("following_user_info"), Person.class);
        callback.onSucess(person);
    }

    @Override
    public void onFail(String _error_code, JsonObject response) {
        callback.onFailure(_error_code);
    }

    /**
     * onSucess receives the parsed following_user_info profile, and onFailure receives the server
     * error code.
     */
    public interface AddFocusCallback {
        void onSucess(Person person);

        void onFailure(String _error_code);
    }
}
