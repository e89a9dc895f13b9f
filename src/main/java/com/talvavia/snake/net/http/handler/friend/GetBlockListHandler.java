/*
 * Collects the black_list array from the response data as plain strings and hands them to an
 * optional Callback. Server failures forward only the error code.
 */
package com.talvavia.snake.net.http.handler.friend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class GetBlockListHandler extends BaseHandler {
    private Callback mCallback;
    
    public GetBlockListHandler(Callback callback) {
        mCallback = callback;
    }
    
    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonElement dataElem = response.get("data");
        JsonObject data = dataElem.getAsJsonObject();
        ArrayList<String> blockList = new ArrayList<>();
        
        // A missing black_list field counts as an empty block list, so onSuccess still fires with
        // an empty list instead of failing.
        if (data.has("black_list")) {
            JsonArray blockArr = data.get("black_list").getAsJsonArray();
            for (JsonElement elem : blockArr) {
                // Each element must be a JSON primitive; getAsString also converts numbers, so a
                // numeric id arrives as its text form.
                blockList.add(elem.getAsString());
            }
        }
        if (mCallback != null) {
            mCallback.onSuccess(blockList);
        }
        
    }
    
    @Override
    public void onFail(String _error_code, JsonObject response) {
        if (mCallback != null) {
            mCallback.onFail(_error_code);
        }
    }
    
    public interface Callback {
        void onSuccess(ArrayList<String> list);
        
        void onFail(String code);
    }
}
