/*
 * Vendor provider whose only real check is fold detection, done through a reflected device-type
 * query and cached in preferences. It never reports a cutout and returns a zero cutout size.
 */
package com.talvavia.snake.system.screen;

import android.content.Context;

import com.talvavia.snake.storage.PrefUtil;

import java.lang.reflect.Method;

public class VivoScreen extends ScreenProviderImpl {

    @Override
    public boolean isFoldScreen() {
        final String key = "vivo_fold_screen";
        // A value of -1 means not yet checked; a stored 1 or 0 skips reflection.
        int result = PrefUtil.getInstance().getInt(key, -1);
        if(result!=-1){
            return result==1;
        }
        int isFold = 0;
        try {
            Class ftDeviceInfo = Class.forName("android.util.FtDeviceInfo");
            Method method = ftDeviceInfo.getMethod("getDeviceType");
            String deviceTypeKey = "foldable";
            Object type = method.invoke(ftDeviceInfo);
            // Compares the returned object with the string "foldable"; any other value or type
            // counts as not fold.
            isFold = deviceTypeKey.equals(type) ? 1 : 0;
            PrefUtil.getInstance().setInt(key, isFold);
            return isFold==1;
        } catch (Exception e) {
            // On failure nothing is cached, so the reflection runs again on the next call.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean checkIsDisplayCutout(Context context) {
        return false;
    }

    @Override
    public int getDisplayCutoutHeightPx() {
        return 0;
    }

    @Override
    public int getDisplayCutoutWidthPx() {
        return 0;
    }

}
