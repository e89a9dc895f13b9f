/*
 * Helpers for turning a country and city into display text and for starting device location
 * through LocationExt.
 */
package com.talvavia.snake.module.user.edit;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.profile.R;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.utils.LocationExt;

public class LocationUtil {

    private final static String TAG = "LocationUtil";

    /**
     *  属于海外且 city 不为空时返回 city，否则返回 country
     */
    public static String formatProvinceCity(String country, String city) {
        // Empty or null country gives the unknown-location text; a country containing the overseas
        // text with a non-empty city gives the city; any other case gives the country, even when a
        // city is set.
        if (TextUtils.isEmpty(country)) {
            return ResHelper.getString(R.string.unknown_location);
        } else if (country.contains(ResHelper.getString(R.string.sk_location_overseas)) && !TextUtils.isEmpty(city)) {
            return city;
        } else {
            return country;
        }
    }


    /**
     * 已有定位权限时静默开启定位
     */
    public static void checkMuteStartLocation(Context context){
        // Starts location with no callback, and only when the context is non-null and location
        // permission is already held.
        if (context!=null && LocationExt.hasLocationPermission(context)){
            LocationExt.startLocation(context, null);
        }
    }

    /**
     * 开启定位并回调
     */
    public static void checkStartLocation(Context context,Runnable task){
        // Passes straight to LocationExt.reqLocation with the task; unlike checkMuteStartLocation,
        // there is no null or permission check here.
        LocationExt.reqLocation(context,task);
    }


}
