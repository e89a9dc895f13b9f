/*
 * Turns the user_info object in the response data into a Person with Gson, fills its
 * charm_exp_level from a separate field of data, and passes the result to an optional Callback.
 */
package com.talvavia.snake.net.http.handler.friend;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.lang.reflect.Type;

public class SearchUserByNicknameHandler extends BaseHandler {
    private Callback callback;

    public SearchUserByNicknameHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String _error_code, @Nullable JsonObject response) {
        if (callback != null)
            callback.failure(_error_code, response);
    }

    @Override
    public void onOk(JsonObject response) {
        JsonParsing data = new JsonParsing(response.get("data").getAsJsonObject());

        Type type = new TypeToken<Person>() {
        }.getType();
        Person person = new Gson().fromJson(data.get("user_info"), type);
        // 下面这个字段在Person对象的属性中
        if (person != null)
            person.charm_exp_level = data.get("charm_exp_level", 0);

        // person is null whenever Gson yields null for user_info; success is still called with
        // that null and no charm level is set, so receivers must handle it.
        if (callback != null)
            callback.success(person);
    }

    /**
     * failure receives the raw response, which the onFail annotation marks as possibly null.
     */
    public interface Callback {
        void success(Person person);

        void failure(String errorCode, JsonObject response);
    }
}
