/*
 * Reads the current longitude and latitude at construction and serializes them with a plain Gson
 * instance into an object with those two keys.
 */
package com.talvavia.snake.unity.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.utils.LocationExt;

// 位置
public class LocationPos {

    @SerializedName("longitude")
    public double longitude;
    @SerializedName("latitude")
    public double latitude;

    public LocationPos() {
        longitude = LocationExt.getLongitude();
        latitude = LocationExt.getLatitude();
    }

    public static String CreateJson() {
        LocationPos pos = new LocationPos();
        Gson gson = new Gson();
        return gson.toJson(pos);
    }
}
