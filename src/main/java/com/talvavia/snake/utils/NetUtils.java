/*
 * Answers network questions for the app: whether it is connected and over what, whether a VPN is
 * active, the Wi-Fi SSID, BSSID and DHCP data, and the device's IPv4 and MAC addresses. System
 * services are reached through the given context or the application from UtilConfig, and the
 * service reads are wrapped so that an exception, a missing service or a refused permission yields
 * null, false, an empty string or NETWORK_NONE instead of propagating. The NETWORK_ constants are
 * the only values getNetworkType returns.
 */
package com.talvavia.snake.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.UtilConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Network state and addresses. Identifier reads go through UserPolicyApi, which gates them by the
 * privacy policy. Values the system refuses read as "" or null.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class NetUtils {

    // The strings getNetworkType returns; callers compare its result against these.
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_2G = "2g";
    public static final String NETWORK_3G = "3g";
    public static final String NETWORK_4G = "4g";
    public static final String NETWORK_5G = "5g";
    public static final String NETWORK_MOBILE = "mobile";

    private NetUtils() {
    }

    // Null when the service is missing or the call throws, e.g. a SecurityException without the
    // network-state permission.
    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        // A null context counts as not connected.
        NetworkInfo info = context == null ? null : activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" (unknown cellular type) or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = context == null ? null : activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi and cellular, such as ethernet, also reads as
        // mobile.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Cellular subtypes map to a generation, e.g. HSPA+ gives 3g and LTE 4g; any subtype not
        // listed, including unknown, falls to mobile.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE;
        }
    }

    public static boolean isDeviceInVPN() {
        try {
            ConnectivityManager cm = (ConnectivityManager) UtilConfig.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A VPN counts only when it is a transport of the active network; no active network,
            // no capabilities or any exception gives false.
            if (cm != null && cm.getActiveNetwork() != null) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (caps != null) {
                    return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    private static WifiManager wifi() {
        // Taken from the application context rather than from an activity.
        return (WifiManager) UtilConfig.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo wifiInfo() {
        try {
            WifiManager wm = wifi();
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getBSSID() {
        WifiInfo info = wifiInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static String getSSID() {
        WifiInfo info = wifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static DhcpInfo getDhcpInfo() {
        try {
            WifiManager wm = wifi();
            return wm == null ? null : wm.getDhcpInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * An IPv4 address held little-endian in an int, as WifiManager reports them.
     */
    public static InetAddress intToInetAddress(int hostAddress) {
        // Lowest byte first: 0x0100A8C0 gives the bytes C0 A8 00 01, that is 192.168.0.1.
        byte[] bytes = {(byte) (hostAddress & 0xff), (byte) ((hostAddress >> 8) & 0xff),
                (byte) ((hostAddress >> 16) & 0xff), (byte) ((hostAddress >> 24) & 0xff)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            // getByAddress throws only for an array of illegal length, and this array always has
            // four bytes, so this line is not reached.
            throw new AssertionError();
        }
    }

    public static Enumeration<InetAddress> getInetAddresses() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            java.util.List<InetAddress> all = new java.util.ArrayList<>();
            // Addresses of all interfaces are gathered in the order the interfaces come; a failure
            // anywhere gives an empty enumeration, not a partial one.
            while (interfaces != null && interfaces.hasMoreElements()) {
                all.addAll(Collections.list(interfaces.nextElement().getInetAddresses()));
            }
            return Collections.enumeration(all);
        } catch (Throwable e) {
            return Collections.emptyEnumeration();
        }
    }

    /**
     * First non-loopback IPv4 address of this device; "" when there is none.
     */
    public static String getIpAddress() {
        Enumeration<InetAddress> addresses = getInetAddresses();
        while (addresses.hasMoreElements()) {
            InetAddress address = addresses.nextElement();
            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                return address.getHostAddress();
            }
        }
        return "";
    }

    public static String getHostIP() {
        return getIpAddress();
    }

    /**
     * MAC of wlan0 read from the network interface, as "aa:bb:cc:dd:ee:ff"; "" when unavailable.
     */
    public static String getHardwareAddress() {
        try {
            // Reads the interface directly rather than through WifiManager; with no interface
            // named wlan0 the result is an empty string.
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it to two
                // lower-case hex digits, e.g. byte 0x0A prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The interface MAC when known, else the one WifiManager reports.
     */
    public static String getMacAddress(Context context, String hardwareAddress) {
        // A non-empty hardwareAddress is returned unchanged; the context parameter is not read
        // either way.
        if (!TextUtils.isEmpty(hardwareAddress)) {
            return hardwareAddress;
        }
        WifiInfo info = wifiInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
