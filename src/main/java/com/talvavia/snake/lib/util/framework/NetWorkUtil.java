/*
 * Answers connectivity questions through the application's ConnectivityManager and turns the
 * current network into a display label. getNetName uses the Wi-Fi string when the active network
 * is Wi-Fi. Otherwise it maps the SIM operator code from UserPolicyApi2 to a carrier string
 * resource.
 */
package com.talvavia.snake.lib.util.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talvavia.snake.lib.util.R;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.resource.ResUtil;
import com.talvavia.snake.system.policy.UserPolicyApi2;

public class NetWorkUtil {
    public static final String TAG = "NetWorkUtil";

    /**
     * Info: 判断当前wifi 是否可连接
     */
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UtilConfig.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // When there is no active network this is null, which makes the result false. Any
        // non-Wi-Fi type, such as mobile data, is also false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }

    /**
     * Info: 判断当前wifi或者网络是否可连接
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) UtilConfig.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // Checks isAvailable on the active network, so the answer is false when there is no active
        // network at all.
        return activeNetInfo != null && activeNetInfo.isAvailable();
    }

    /**
     * 获取网络型号名
     */
    public static String getNetName() {
        if (isWifi()) {
            return ResUtil.getString(R.string.sim_wifi);
        } else {
           return getSimOperatorName();
        }
    }

    /**
     * 获取sim卡对应型号名称
     */
    private static String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) UtilConfig.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The code is compared as an exact string. Null and every code not listed fall back to the
        // mobile-data-traffic string, e.g. "46001" selects sim_china_unicom while "46011" gets the
        // fallback.
        String imsi = UserPolicyApi2.getSimOperator();
        if (imsi == null) {
            return ResUtil.getString(R.string.sim_mobile_data_traffic);
        }else if (imsi.equals("46000") || imsi.equals("46002")||imsi.equals("46007")) {
            //中国移动
            return ResUtil.getString(R.string.sim_china_mobile);
        } else if (imsi.equals("46001")) {
            //中国联通
            return ResUtil.getString(R.string.sim_china_unicom);
        } else if (imsi.equals("46003")) {
            //中国电信
            return ResUtil.getString(R.string.sim_china_telecom);
        }
        return ResUtil.getString(R.string.sim_mobile_data_traffic);
    }
}
