/*
 * Vendor provider that detects a fold device by reflecting on a feature-config class and detects a
 * cutout through a package-manager system feature. It reports a fixed cutout size.
 */
package com.talvavia.snake.system.screen;

import android.content.Context;

import com.talvavia.snake.storage.PrefUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoScreen extends ScreenProviderImpl {

    @Override
    public boolean isFoldScreen() {
        final String key = "oplus.hardware.type.fold";
        // Cached result in preferences: -1 means unknown, 1 means fold, 0 means not fold.
        int result = PrefUtil.getInstance().getInt(key, -1);
        if (result != -1) {
            return result == 1;
        }
        boolean hasFeature = false;
        try {
            Class cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method method1 = cls.getMethod("getInstance");
            Object object = method1.invoke(null);
            Method method2 = cls.getDeclaredMethod("hasFeature", String.class);
            Object obj = method2.invoke(object, key);
            if (obj instanceof Boolean) {
                hasFeature = (boolean) obj;
            }
            // The finally block still runs after this return, so the value found is cached before
            // the caller receives it.
            return hasFeature;
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            // After a caught reflection failure, hasFeature stays false and 0 is cached, so the
            // lookup is not retried on later calls.
            PrefUtil.getInstance().setInt(key, hasFeature ? 1 : 0);
        }
        return hasFeature;
    }

    @Override
    public boolean checkIsDisplayCutout(Context context) {
        try {
            // Any exception here is treated as no cutout.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getDisplayCutoutHeightPx() {
        // Fixed pixel values; they do not depend on the device's real cutout.
        return 80;
    }

    @Override
    public int getDisplayCutoutWidthPx() {
        return 324;
    }

}
