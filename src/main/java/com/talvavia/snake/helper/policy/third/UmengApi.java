/*
 * Forwards Umeng's IMEI and second-card identifier requests to UserPolicyApi and logs each result
 * through HookApi; null results are passed back unchanged.
 */
package com.talvavia.snake.helper.policy.third;

import android.content.Context;

import com.talvavia.snake.helper.policy.HookApi;
import com.talvavia.snake.system.policy.UserPolicyApi;

public final class UmengApi {

    private final static String TAG = "UmengApi";

    public static String getImeiNew(Context context) {
        String imei = UserPolicyApi.getImei(context);
        HookApi.log(TAG, "getImeiNew", "getImei", imei);
        return imei;
    }

    /**
     * 获取第二张卡的IMEI
     */
    public static String getSecondSimIMEi(Context context) {
        String deviceId;
        // The value comes from getSecondDeviceId, whatever the method name suggests.
        deviceId = UserPolicyApi.getSecondDeviceId(context);
        HookApi.log(TAG, "getSecondSimIMEi", "getSecondSimIMEi", deviceId);
        return deviceId;
    }

}
