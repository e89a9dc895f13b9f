/*
 * Reaches into the Duoku SDK by reflection: the static a(Context) on the class loaded by name
 * yields an instance whose fields E and F receive a LocationManager and a provider name. Any
 * failure, such as the class not being present, is swallowed, leaving the SDK untouched or only
 * partly set.
 */
package com.talvavia.snake.helper.policy.baidunew;

import android.content.Context;
import android.location.LocationManager;

import com.talvavia.snake.hook.ReflectUtils;

import java.util.List;

public class DuokuApi {

    /**
     * Injects the application's LocationManager into the Duoku SDK instance and
     * sets its provider to GPS, or to network when GPS is not enabled.
     */
    public static void configureLocationProvider(Context context){
        try {
            Class cClass = Class.forName("com.duoku.alone.ssp.obf.c");
            // The method is static, so invoke gets null as its target; the returned object is the
            // one whose fields are written below.
            Object instance = ReflectUtils.getMethod(cClass, "a", new Class[]{Context.class}).invoke(null, context);
            LocationManager aLocationManager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            ReflectUtils.setDeclaredField(instance, cClass, "E", aLocationManager);
            // getProviders(true) lists only enabled providers; if neither GPS nor network is
            // enabled, F keeps its previous value while E has already been replaced.
            List<String> aEnableProviderList = aLocationManager.getProviders(true);
            if (aEnableProviderList.contains(LocationManager.GPS_PROVIDER)) {
                ReflectUtils.setDeclaredField(instance, cClass, "F", LocationManager.GPS_PROVIDER);
            } else if (aEnableProviderList.contains(LocationManager.NETWORK_PROVIDER)) {
                ReflectUtils.setDeclaredField(instance, cClass, "F", LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ignored) {
        }
    }
}
