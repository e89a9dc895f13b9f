/*
 * Caches device, network, sensor and location lookups behind getters that fetch through
 * ServiceUtils or NetUtils and then reuse the result for a time window. Most string getters follow
 * one path: outside the main process they only read PrefUtil's key-value store; in the main
 * process they return the static field while TimeMarkKV.isCached accepts the key, otherwise they
 * fetch, call TimeMarkKV.markTime, write the value to the store and return it. The public key
 * strings are shared by TimeMarkKV and the store, so the store-reading branch sees what the fetch
 * branch wrote. Sensor lists, locations and inet addresses stay in memory only and skip the
 * process check.
 */
package com.talvavia.snake.system.policy;

import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.util.SparseArray;

import com.talvavia.snake.cache.TimeMarkKV;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.utils.NetUtils;
import com.talvavia.snake.utils.ServiceUtils;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Never instantiated in the shown code; all state sits in static fields, so every caller in one
 * process shares a single cached value per key.
 */
public final class UserPolicyApi {
    /**
     * Each value serves as both the TimeMarkKV mark name and the PrefUtil store key, so both
     * lookups for an entry depend on it staying the same.
     */
    public static String IMEI = "IMEI";
    public static String DeviceId = "DeviceId";
    public static String SecondIMEI = "SecondIMEI";
    public static String SecondDeviceId = "SecondDeviceId";
    public static String LastKnownLocation = "LastKnownLocation";
    public static String LastKnownLocationByBestProvider = "LastKnownLocationByBestProvider";
    public static String LastKnownLocationByNetwork = "LastKnownLocationByNetwork";
    public static String LastKnownLocationByPassive = "LastKnownLocationByPassive";
    /**
     * Prefix only: getSensorList appends the sensor type, so type 8 yields the key
     * "SensorListByType_8" and each type gets its own window.
     */
    public static String SensorListByType = "SensorListByType_";
    public static String InstalledApplications = "InstalledApplications";
    public static String InstalledPackages = "InstalledPackages";
    public static String BSSID = "BSSID";
    public static String SSID = "SSID";
    public static String IpAddress = "IpAddress";
    public static String MacAddress = "MacAddress";
    public static String InetAddresses = "InetAddress";
    public static String HardwareAddress = "HardwareAddress";
    public static String AndroidId = "AndroidId";
    public static String SubscriberId = "SubscriberId";
    public static String SimSerialNumber = "SimSerialNumber";
    public static String SimCountryIso = "SimCountryIso";
    public static String NetworkOperator = "NetworkOperator";
    public static String SimOperator = "SimOperator";
    public static String NetworkOperatorName = "NetworkOperatorName";
    public static String SimOperatorName = "SimOperatorName";
    public static String RunningAppProcesses = "RunningAppProcesses";

    /**
     * Last fetched values for the main process; each is written only in the fetch branch of its
     * getter (mIpAddress only in updateIpAddress) and returned while its key is still inside its
     * window.
     */
    private static String mImei;
    private static String mDeviceId;
    private static String mSecondImei;
    private static String mSecondDeviceId;
    /**
     * Keyed by the int sensor type; getSensorList fills it on a miss and reads it back on a hit.
     */
    private static volatile SparseArray<List<Sensor>> mSensorListByType = new SparseArray<>();
    private static Location mLastKnownLocation;
    private static Location mLastKnownLocationByBestProvider;
    private static Location mLastKnownLocationByNetwork;
    private static Location mLastKnownLocationByPassive;
    private static String mBSSID;
    private static String mSSID;
    private static String mMacAddress;
    /**
     * Kept as an Enumeration, which can be walked only once, so freshInetAddresses rebuilds it on
     * every read.
     */
    private static Enumeration<InetAddress> mInetAddresses;
    private static String mHardwareAddress;
    private static String mAndroidId;
    private static String mSubscriberId;
    private static String mSimSerialNumber;
    private static String mSimCountryIso;
    private static String mNetworkOperator;
    private static String mSimOperator;
    private static String mNetworkOperatorName;
    private static String mSimOperatorName;
    private static String mIpAddress;

    /**
     * 获取默认传感器
     */
    public static Sensor getDefaultSensor(Context context, int type) {
        // Goes through getSensorList, so this search shares that method's per-type cache; a null
        // list gives null.
        List<Sensor> list = getSensorList(context, type);
        if (list == null) {
            return null;
        }
        // Types not listed in the switch keep false, so for them a non-wake-up sensor is wanted.
        boolean isWakeUp = false;
        // sensor types whose default sensor is a wake-up sensor
        switch (type) {
            case Sensor.TYPE_PROXIMITY:
            case Sensor.TYPE_SIGNIFICANT_MOTION:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case Sensor.TYPE_DYNAMIC_SENSOR_META:
                isWakeUp = true;
                break;
        }
        // The first sensor in list order whose wake-up flag matches wins; if none match, null is
        // returned even when the list holds other sensors.
        for (Sensor sensor : list) {
            if (sensor.isWakeUpSensor() == isWakeUp) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * Same search as the two-argument form, but the caller chooses the wake-up flag instead of
     * deriving it from the type.
     */
    public static Sensor getDefaultSensor(Context context, int type, boolean wakeUp) {
        List<Sensor> list = getSensorList(context, type);
        if (list == null) {
            return null;
        }
        for (Sensor sensor : list) {
            if (sensor.isWakeUpSensor()== wakeUp) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * 获取Imei
     */
    public static String getImei(Context context) {
        // Outside the main process nothing is fetched: the answer is whatever the store holds
        // under IMEI, or the empty default.
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(IMEI, "", String.class);
        }
        // LimitCD is 5 * 60 * 1000 = 300000, five minutes if counted in milliseconds; while
        // TimeMarkKV.isCached accepts IMEI for that window, mImei is returned without asking
        // ServiceUtils.
        if (TimeMarkKV.isCached(IMEI, LimitCD)) {
            return mImei;
        } else {
            // 获取IMEI值
            mImei = ServiceUtils.getIMEI(context);
            TimeMarkKV.markTime(IMEI);

            // The store write is what the non-main-process branch above reads back.
            PrefUtil.getKVStore().put(IMEI, mImei, String.class);
            return mImei;
        }
    }

    /**
     * 获取DeviceId
     */
    public static String getDeviceId(Context context) {
        // Same flow as getImei, under the DeviceId key.
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(DeviceId, "", String.class);
        }
        if (TimeMarkKV.isCached(DeviceId, LimitCD)) {
            return mDeviceId;
        } else {
            // 获取
            mDeviceId = ServiceUtils.getDeviceId(context);
            TimeMarkKV.markTime(DeviceId);
            PrefUtil.getKVStore().put(DeviceId, mDeviceId, String.class);
            return mDeviceId;
        }
    }

    /**
     * 获取getSecondImei
     */
    public static String getSecondImei(Context context) {
        // Same flow as getImei, under the SecondIMEI key.
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(SecondIMEI, "", String.class);
        }
        if (TimeMarkKV.isCached(SecondIMEI, LimitCD)) {
            return mSecondImei;
        } else {
            mSecondImei = ServiceUtils.getSecondIMEI(context);
            TimeMarkKV.markTime(SecondIMEI);
            PrefUtil.getKVStore().put(SecondIMEI, mSecondImei, String.class);
            return mSecondImei;
        }
    }

    /**
     * 获取SecondDeviceId
     */
    public static String getSecondDeviceId(Context context) {
        // Same flow as getImei, under the SecondDeviceId key.
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(SecondDeviceId, "", String.class);
        }
        if (TimeMarkKV.isCached(SecondDeviceId, LimitCD)) {
            return mSecondDeviceId;
        } else {
            // 获取
            mSecondDeviceId = ServiceUtils.getSecondDeviceId(context);
            TimeMarkKV.markTime(SecondDeviceId);
            PrefUtil.getKVStore().put(SecondDeviceId, mSecondDeviceId, String.class);
            return mSecondDeviceId;
        }
    }

    /**
     * 获取所有传感器信息
     */
    public static List<Sensor> getSensorList(Context context, int type) {
        // A hit reads the SparseArray by type while the window is tracked by the string key, so
        // both must be updated together as below; a null list from ServiceUtils is stored and
        // returned like any other.
        String key = SensorListByType + type;
        if (TimeMarkKV.isCached(key, LimitCD)) {
            return mSensorListByType.get(type);
        } else {
            List<Sensor> result = ServiceUtils.getSensorList(context, type);
            mSensorListByType.put(type, result);
            TimeMarkKV.markTime(key);
            return result;
        }
    }

    /**
     * 获取位置信息
     */
    public static Location getLastKnownLocation(Context context) {
        // LIMIT_LOCATION_CD is 60 * 60 * 1000 = 3600000, twelve times LimitCD, so locations are
        // reused for a much longer window than the string values.
        if (TimeMarkKV.isCached(LastKnownLocation, LIMIT_LOCATION_CD)) {
            return mLastKnownLocation;
        }
        // Asks for the GPS provider; the best-provider, network and passive variants below each
        // keep their own field and key.
        mLastKnownLocation = ServiceUtils.getLastKnownLocation(context, LocationManager.GPS_PROVIDER);
        TimeMarkKV.markTime(LastKnownLocation);
        return mLastKnownLocation;
    }

    /**
     * The provider name s is passed straight to ServiceUtils; the cache key does not include it.
     */
    public static Location getLastKnownLocationByBestProvider(Context context, String s) {
        if (TimeMarkKV.isCached(LastKnownLocationByBestProvider, LIMIT_LOCATION_CD)) {
            return mLastKnownLocationByBestProvider;
        }
        mLastKnownLocationByBestProvider = ServiceUtils.getLastKnownLocation(context, s);
        TimeMarkKV.markTime(LastKnownLocationByBestProvider);
        return mLastKnownLocationByBestProvider;
    }

    public static Location getLastKnownLocationByNetwork(Context context) {
        if (TimeMarkKV.isCached(LastKnownLocationByNetwork, LIMIT_LOCATION_CD)) {
            return mLastKnownLocationByNetwork;
        }
        mLastKnownLocationByNetwork = ServiceUtils.getLastKnownLocation(context, LocationManager.NETWORK_PROVIDER);
        TimeMarkKV.markTime(LastKnownLocationByNetwork);
        return mLastKnownLocationByNetwork;
    }

    public static Location getLastKnownLocationByPassive(Context context) {
        if (TimeMarkKV.isCached(LastKnownLocationByPassive, LIMIT_LOCATION_CD)) {
            return mLastKnownLocationByPassive;
        }
        mLastKnownLocationByPassive = ServiceUtils.getLastKnownLocation(context, LocationManager.PASSIVE_PROVIDER);
        TimeMarkKV.markTime(LastKnownLocationByPassive);
        return mLastKnownLocationByPassive;
    }


    /**
     * 获取WIFI BSSID
     */
    public static String getBSSID() {
        // Same flow as getImei but without a Context, since NetUtils is called with none.
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(BSSID, "", String.class);
        }
        if (TimeMarkKV.isCached(BSSID, LimitCD)) {
            return mBSSID;
        } else {
            // 获取getBSSID值
            mBSSID = NetUtils.getBSSID();
            TimeMarkKV.markTime(BSSID);

            PrefUtil.getKVStore().put(BSSID, mBSSID, String.class);
            return mBSSID;
        }
    }

    public static String getSSID() {
        boolean isMainProcess = isMainProcess();
        // The key is held in a local variable; otherwise the flow matches getBSSID.
        String key = SSID;
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(key, "", String.class);
        }
        if (TimeMarkKV.isCached(key, LimitCD)) {
            return mSSID;
        } else {
            // 获取SSID值
            mSSID = NetUtils.getSSID();
            TimeMarkKV.markTime(key);

            PrefUtil.getKVStore().put(key, mSSID, String.class);
            return mSSID;
        }
    }

    public static String getIpAddress() {
        boolean isMainProcess = isMainProcess();
        String key = IpAddress;
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(key, "", String.class);
        }
        // The window is Integer.MAX_VALUE = 2147483647, about 24.8 days if milliseconds, so after
        // the first fetch the value is mostly renewed by calling updateIpAddress.
        if (TimeMarkKV.isCached(key, Integer.MAX_VALUE)) {
            return mIpAddress;
        } else {
            // 获取值
            updateIpAddress();
            PrefUtil.getKVStore().put(key, mIpAddress, String.class);
            return mIpAddress;
        }
    }

    public static String getMacAddress(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(MacAddress, "", String.class);
        }
        if (TimeMarkKV.isCached(MacAddress, LimitCD)) {
            return mMacAddress;
        } else {
            // 获取值
            mMacAddress = NetUtils.getMacAddress(context, getHardwareAddress(context));
            TimeMarkKV.markTime(MacAddress);

            PrefUtil.getKVStore().put(MacAddress, mMacAddress, String.class);
            return mMacAddress;
        }
    }

    /**
     * No process check: every process fetches and caches its own copy in memory.
     */
    public static Enumeration<InetAddress> getInetAddresses() {
        String key = InetAddresses;
        if (TimeMarkKV.isCached(key, LimitCD)) {
            // Both branches return through freshInetAddresses, so a hit and a miss give the same
            // kind of result.
            return freshInetAddresses();
        } else {
            // 获取
            mInetAddresses = NetUtils.getInetAddresses();
            TimeMarkKV.markTime(key);
            return freshInetAddresses();
        }
    }

    /**
     * An Enumeration is spent after one pass, so the stored one is drained into a list, replaced
     * by a new enumeration over that list, and a second independent enumeration is returned; each
     * caller can walk all addresses and the next read still finds them. A null from NetUtils stays
     * null.
     */
    private static Enumeration<InetAddress> freshInetAddresses() {
        if (mInetAddresses == null) {
            return null;
        }
        List<InetAddress> list = Collections.list(mInetAddresses);
        mInetAddresses = Collections.enumeration(list);
        return Collections.enumeration(list);
    }

    public static String getHardwareAddress(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(HardwareAddress, "", String.class);
        }
        if (TimeMarkKV.isCached(HardwareAddress, LimitCD)) {
            return mHardwareAddress;
        } else {
            // 获取
            mHardwareAddress = NetUtils.getHardwareAddress();
            TimeMarkKV.markTime(HardwareAddress);

            PrefUtil.getKVStore().put(HardwareAddress, mHardwareAddress, String.class);
            return mHardwareAddress;
        }
    }

    public static String getAndroidId(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(AndroidId, "", String.class);
        }
        if (TimeMarkKV.isCached(AndroidId, LimitCD)) {
            return mAndroidId;
        } else {
            // 获取
            mAndroidId = ServiceUtils.getAndroidId(context);
            TimeMarkKV.markTime(AndroidId);

            PrefUtil.getKVStore().put(AndroidId, mAndroidId, String.class);
            return mAndroidId;
        }
    }

    public static String getSubscriberId(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(SubscriberId, "", String.class);
        }
        if (TimeMarkKV.isCached(SubscriberId, LimitCD)) {
            return mSubscriberId;
        } else {
            // 获取
            mSubscriberId = ServiceUtils.getSubscriberId(context);
            TimeMarkKV.markTime(SubscriberId);

            PrefUtil.getKVStore().put(SubscriberId, mSubscriberId, String.class);
            return mSubscriberId;
        }
    }

    public static String getSimSerialNumber(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(SimSerialNumber, "", String.class);
        }
        if (TimeMarkKV.isCached(SimSerialNumber, LimitCD)) {
            return mSimSerialNumber;
        } else {
            // 获取
            mSimSerialNumber = ServiceUtils.getSimSerialNumber(context);
            TimeMarkKV.markTime(SimSerialNumber);

            PrefUtil.getKVStore().put(SimSerialNumber, mSimSerialNumber, String.class);
            return mSimSerialNumber;
        }
    }

    public static String getSimCountryIso(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(SimCountryIso, "", String.class);
        }
        if (TimeMarkKV.isCached(SimCountryIso, LimitCD)) {
            return mSimCountryIso;
        } else {
            // 获取
            mSimCountryIso = ServiceUtils.getSimCountryIso(context);
            TimeMarkKV.markTime(SimCountryIso);

            PrefUtil.getKVStore().put(SimCountryIso, mSimCountryIso, String.class);
            return mSimCountryIso;
        }
    }

    public static String getNetworkOperator(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(NetworkOperator, "", String.class);
        }
        if (TimeMarkKV.isCached(NetworkOperator, LimitCD)) {
            return mNetworkOperator;
        } else {
            // 获取
            mNetworkOperator = ServiceUtils.getNetworkOperator(context);
            TimeMarkKV.markTime(NetworkOperator);

            PrefUtil.getKVStore().put(NetworkOperator, mNetworkOperator, String.class);
            return mNetworkOperator;
        }
    }

    public static String getSimOperator(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(SimOperator, "", String.class);
        }
        if (TimeMarkKV.isCached(SimOperator, LimitCD)) {
            return mSimOperator;
        } else {
            // 获取
            mSimOperator = ServiceUtils.getSimOperator(context);
            TimeMarkKV.markTime(SimOperator);

            PrefUtil.getKVStore().put(SimOperator, mSimOperator, String.class);
            return mSimOperator;
        }
    }

    public static String getNetworkOperatorName(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(NetworkOperatorName, "", String.class);
        }
        if (TimeMarkKV.isCached(NetworkOperatorName, LimitCD)) {
            return mNetworkOperatorName;
        } else {
            // 获取
            mNetworkOperatorName = ServiceUtils.getNetworkOperatorName(context);
            TimeMarkKV.markTime(NetworkOperatorName);

            PrefUtil.getKVStore().put(NetworkOperatorName, mNetworkOperatorName, String.class);
            return mNetworkOperatorName;
        }
    }

    public static String getSimOperatorName(Context context) {
        boolean isMainProcess = isMainProcess();
        if (!isMainProcess) {
            // 缓存处理
            return PrefUtil.getKVStore().get(SimOperatorName, "", String.class);
        }
        if (TimeMarkKV.isCached(SimOperatorName, LimitCD)) {
            return mSimOperatorName;
        } else {
            // 获取
            mSimOperatorName = ServiceUtils.getSimOperatorName(context);
            TimeMarkKV.markTime(SimOperatorName);

            PrefUtil.getKVStore().put(SimOperatorName, mSimOperatorName, String.class);
            return mSimOperatorName;
        }
    }

    /**
     * 判读本进程是否主进程
     */
    public static boolean isMainProcess() {
        // A null process name counts as not main, so such a process takes the store-only branch in
        // every getter that checks.
        String processName = ProcessUtils.getCurrentProcessName(UtilConfig.getApplication());
        return processName != null && processName.equals(UtilConfig.getApplication().getPackageName());
    }

    /**
     * Public so callers can refresh the IP on demand; it sets the field and the mark but not the
     * store.
     */
    public static void updateIpAddress() {
        mIpAddress = NetUtils.getIpAddress();
        TimeMarkKV.markTime(IpAddress);
    }

    /**
     * 5 * 60 * 1000 = 300000; the window for every string getter except getIpAddress, and for
     * sensor lists and inet addresses.
     */
    private static final long LimitCD = 5 * 60 * 1000L;
    /**
     * 60 * 60 * 1000 = 3600000; used only by the four location getters.
     */
    private static final long LIMIT_LOCATION_CD = 60 * 60 * 1000L;
}
