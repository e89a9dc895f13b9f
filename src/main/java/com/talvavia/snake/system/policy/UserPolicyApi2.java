/*
 * Exposes static methods named after common Android lookups and sends each to the cached getters
 * in UserPolicyApi, or to ProcessUtils and AppPackageUtils, passing UtilConfig.getApplication()
 * wherever a Context is needed. Most calls first go through log, which prints the method name only
 * in debuggable packages. A few methods reshape data or choose a path: the hardware address string
 * becomes bytes, the IP string becomes an int, and getString, getLastKnownLocation, the slot
 * overloads and getPackageInfo pick a target from their arguments or the channel.
 */
package com.talvavia.snake.system.policy;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.system.AppPackageUtils;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.List;

public class UserPolicyApi2 {
    /**
     * Splits the cached string on colons and parses each part as hex, so "0a:ff" becomes {0x0a,
     * (byte) 0xff}, that is {10, -1}. Any exception, including a null string or a part that is not
     * hex, is caught and printed; the result is then null if it came before the array was made,
     * otherwise the partly filled array.
     */
    public static byte[] getHardwareAddress() {
        log("getHardwareAddress");
        String macStr = UserPolicyApi.getHardwareAddress(UtilConfig.getApplication());
        byte[] macBytes = null;
        try {
            String[] macStrs = macStr.split(":");
            macBytes = new byte[macStrs.length];
            for (int i = 0; i < macStrs.length; i++) {
                int temp = Integer.parseInt(macStrs[i], 16);
                macBytes[i] = (byte) temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macBytes;
    }

    public static List<Sensor> getSensorList(int type) {
        log("getSensorList");
        return UserPolicyApi.getSensorList(UtilConfig.getApplication(), type);
    }

    public static Sensor getDefaultSensor(int type) {
        log("getDefaultSensor");
        return UserPolicyApi.getDefaultSensor(UtilConfig.getApplication(), type);
    }

    public static String getBSSID() {
        log("getBSSID");
        return UserPolicyApi.getBSSID();
    }

    public static String getSSID() {
        log("getSSID");
        return UserPolicyApi.getSSID();
    }

    public static int getIpAddress() {
        log("getIpAddress");
        String ipStr = UserPolicyApi.getIpAddress();
        String[] ipStrArray = ipStr.split("\\.");
        int ip = 0;
        for (int i = 0; i < ipStrArray.length; i++) {
            int power = 8 * i;
            int temp = Integer.parseInt(ipStrArray[i]);
            temp = temp & 0xFF;
            temp = temp << power;
            ip += temp;
        }
        return ip;
    }

    public static String getMacAddress() {
        log("getMacAddress");
        return UserPolicyApi.getMacAddress(UtilConfig.getApplication());
    }

    /**
     * Only ANDROID_ID is served from the cache, and only that path logs; every other name is read
     * directly through Settings.Secure.
     */
    public static String getString(ContentResolver resolver, String name) {
        if (name.equals(Settings.Secure.ANDROID_ID)) {
            log("getAndroidId");
            return UserPolicyApi.getAndroidId(UtilConfig.getApplication());
        }
        return Settings.Secure.getString(resolver, name);
    }

    public static String getSimOperator() {
        log("getSimOperator");
        return UserPolicyApi.getSimOperator(UtilConfig.getApplication());
    }

    public static String getNetworkOperator() {
        log("getNetworkOperator");
        return UserPolicyApi.getNetworkOperator(UtilConfig.getApplication());
    }

    public static String getSimCountryIso() {
        log("getSimCountryIso");
        return UserPolicyApi.getSimCountryIso(UtilConfig.getApplication());
    }

    public static String getSimSerialNumber() {
        log("getSimSerialNumber");
        return UserPolicyApi.getSimSerialNumber(UtilConfig.getApplication());
    }

    public static String getSubscriberId() {
        log("getSubscriberId");
        return UserPolicyApi.getSubscriberId(UtilConfig.getApplication());
    }

    public static String getNetworkOperatorName() {
        log("getNetworkOperatorName");
        return UserPolicyApi.getNetworkOperatorName(UtilConfig.getApplication());
    }

    public static String getSimOperatorName() {
        log("getSimOperatorName");
        return UserPolicyApi.getSimOperatorName(UtilConfig.getApplication());
    }

    /**
     * Not cached; ProcessUtils answers each call directly.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        log("getRunningAppProcesses");
        return ProcessUtils.getRunningAppProcessInfos();
    }

    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        log("getRunningTasks");
        return ProcessUtils.getRunningTasks(maxNum);
    }

    /**
     * Package and application lists come straight from AppPackageUtils with the caller's flags,
     * without caching.
     */
    public static List<PackageInfo> getInstalledPackages(int flags) {
        log("getInstalledPackages");
        return AppPackageUtils.getPackageInfos(UtilConfig.getApplication(), flags);
    }

    public static List<ApplicationInfo> getInstalledApplications(int flags) {
        log("getInstalledApplications");
        return AppPackageUtils.getApplicationInfos(UtilConfig.getApplication(), flags);
    }

    public static Intent getLaunchIntentForPackage(String packageName) {
        log("getLaunchIntentForPackage");
        return AppPackageUtils.getLaunchIntentForPackage(UtilConfig.getApplication(), packageName);
    }

    /**
     * Only for the channel "walle": unless an ICommAssembly is registered and its isPassPolicy
     * returns true, this throws NameNotFoundException as if the package were absent. Other
     * channels always go to AppPackageUtils.
     */
    public static PackageInfo getPackageInfo(String packageName, int flags) throws
            PackageManager.NameNotFoundException {
        log("getPackageInfo");
        if (StringUtil.equal(PacketUtil.getChannel(),"walle")) {
            boolean pass = AssemblyServer.contains(ICommAssembly.class) && AssemblyServer.get(ICommAssembly.class).isPassPolicy();
            if (!pass) {
                throw new PackageManager.NameNotFoundException();
            }
        }
        return AppPackageUtils.getPackageInfo(UtilConfig.getApplication(), packageName, flags);
    }

    public static Enumeration<InetAddress> getInetAddresses() {
        log("getInetAddresses");
        return UserPolicyApi.getInetAddresses();
    }

    /**
     * Maps provider names to the three fixed-provider getters; any other name, null included,
     * returns null without a lookup, and the best-provider getter is not reached from here.
     */
    public static Location getLastKnownLocation(String type) {
        log("getLastKnownLocation");
        if (LocationManager.GPS_PROVIDER.equals(type)) {
            return UserPolicyApi.getLastKnownLocation(UtilConfig.getApplication());
        } else if (LocationManager.NETWORK_PROVIDER.equals(type)) {
            return UserPolicyApi.getLastKnownLocationByNetwork(UtilConfig.getApplication());
        } else if (LocationManager.PASSIVE_PROVIDER.equals(type)) {
            return UserPolicyApi.getLastKnownLocationByPassive(UtilConfig.getApplication());
        } else {
            return null;
        }
    }

    public static Sensor getDefaultSensor(int type, boolean wakeUp) {
        log("getDefaultSensor");
        return UserPolicyApi.getDefaultSensor(UtilConfig.getApplication(), type, wakeUp);
    }

    public static String getDeviceId() {
        log("getDeviceId");
        return UserPolicyApi.getDeviceId(UtilConfig.getApplication());
    }

    /**
     * Slot 0 goes to the primary getter, which logs as getDeviceId; every other slot, negative
     * ones too, returns the second device id.
     */
    public static String getDeviceId(int slotId) {
        if (slotId == 0) {
            return (UserPolicyApi2.getDeviceId());
        }
        log("getDeviceId(int)");
        return UserPolicyApi.getSecondDeviceId(UtilConfig.getApplication());
    }

    public static String getImei() {
        log("getImei");
        return UserPolicyApi.getImei(UtilConfig.getApplication());
    }

    /**
     * Same slot rule as getDeviceId(int): 0 gives the primary IMEI, anything else the second.
     */
    public static String getImei(int slotId) {
        if (slotId == 0) {
            return (UserPolicyApi2.getImei());
        }
        log("getImei(int)");
        return UserPolicyApi.getSecondImei(UtilConfig.getApplication());
    }

    /**
     * Returns before building the message when the package is not debuggable, so release calls
     * cost only that check.
     */
    public static void log(String method) {
        if (!PacketUtil.isApkDebugable()) {
            return;
        }
        Log.i("UserPolicyApi2", "--------> " + "[UserPolicyApi2]: " + method);
    }
}
