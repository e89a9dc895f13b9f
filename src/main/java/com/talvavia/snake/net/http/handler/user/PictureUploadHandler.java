/*
 * Parses a successful upload response into a list of PictureInfo objects and hands it to the
 * caller's Callback, or forwards only the error message on failure; both paths do nothing when no
 * callback was given.
 */
package com.talvavia.snake.net.http.handler.user;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class PictureUploadHandler extends BaseHandler {


    public interface Callback {
        void onSuccess(ArrayList<PictureInfo> pictureInfoList);

        void onFail(String message);
    }

    private Callback mCallback;

    public PictureUploadHandler(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject jsonObject = response.get("data").getAsJsonObject();

        // The list is created before the check, so a response without "photo_list" still reaches
        // onSuccess as an empty list rather than null.
        ArrayList<PictureInfo> photoList = new ArrayList<>();
        if (jsonObject.has("photo_list")) {
            Gson gson = new Gson();
            JsonArray jsonArray = jsonObject.get("photo_list").getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
                // Gson maps each array element separately onto a new PictureInfo, and one Gson
                // instance serves the whole loop.
                PictureInfo pictureInfo = gson.fromJson(jsonElement, PictureInfo.class);
                photoList.add(pictureInfo);
            }
        }
        if (mCallback != null) {
            mCallback.onSuccess(photoList);
        }
    }

    @Override
    public void onFail(String error, JsonObject result) {
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }
}
