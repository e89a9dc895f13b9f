/*
 * Reads device, SIM and operator values from TelephonyManager and the secure settings, plus
 * sensors, last known location, installed packages, battery state and vibration, each as one
 * static call on a system service. Identifier reads are wrapped so that a missing service, an API
 * level too low for the call or a thrown exception such as a permission refusal gives an empty
 * string; the operator and country reads guard only against a missing service. Every string getter
 * turns a null from the system into an empty string.
 */
package com.talvavia.snake.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talvavia.snake.lib.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Direct reads of system services: device and SIM identifiers, sensors, location, installed
 * apps, battery and vibration. Callers go through UserPolicyApi, which caches and gates these by
 * the privacy policy. A value the system refuses (no permission, no service) reads as "" or null.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class ServiceUtils {

    private ServiceUtils() {
    }

    // May be null on devices without telephony; each caller checks before use.
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getAndroidId(Context context) {
        try {
            // ANDROID_ID is read from the secure settings; a null or a failure reads as an empty
            // string.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            // getImei exists from API 26, so older devices get an empty string here; the slot
            // argument 1 in getSecondIMEI is the second SIM slot, as slots count from 0.
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return nonNull(tm.getImei());
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getSecondIMEI(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return nonNull(tm.getImei(1));
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            // The slot-less getDeviceId is called on any API level, while the slot form in
            // getSecondDeviceId needs API 23.
            if (tm != null) {
                return nonNull(tm.getDeviceId());
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getSecondDeviceId(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return nonNull(tm.getDeviceId(1));
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getSubscriberId(Context context) {
        try {
            // As with the other identifier reads, a SecurityException from a missing permission
            // lands in the catch and gives an empty string.
            TelephonyManager tm = telephony(context);
            if (tm != null) {
                return nonNull(tm.getSubscriberId());
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            if (tm != null) {
                return nonNull(tm.getSimSerialNumber());
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = telephony(context);
        // These operator and country reads have no try block, so an exception thrown by
        // TelephonyManager reaches the caller.
        return tm == null ? "" : nonNull(tm.getSimCountryIso());
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getNetworkOperator());
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getSimOperator());
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getNetworkOperatorName());
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getSimOperatorName());
    }

    public static List<Sensor> getSensorList(Context context, int type) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            // A fresh empty list when there is no sensor service; type is a Sensor type constant
            // or Sensor.TYPE_ALL.
            return new ArrayList<>();
        }
        return sm.getSensorList(type);
    }

    public static Location getLastKnownLocation(Context context, String provider) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null && provider != null) {
                // Also null when the provider has no cached fix; no new fix is requested.
                return lm.getLastKnownLocation(provider);
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static boolean isApkInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed and,
            // from API 30, for one not visible to this app; flags 0 asks for no extra data.
            UtilConfig.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True while power saving is on, or while not charging at 20% or less.
     */
    public static boolean isBatteryLowPower(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null && pm.isPowerSaveMode()) {
                return true;
            }
            // Registering a null receiver for the sticky battery broadcast returns its latest
            // intent without keeping a registration.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return false;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery still plugged in counts as charging, so it is never reported low.
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // Integer percent: level 41 of scale 200 gives 20 and counts as low, level 42 gives 21
            // and does not; missing extras read as -1 and give false.
            return !charging && level >= 0 && scale > 0 && level * 100 / scale <= 20;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Vibrates for time milliseconds.
     */
    public static void doVibrate(long time) {
        // Zero or negative durations do nothing.
        if (time <= 0) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) UtilConfig.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a one-shot effect at the device's default amplitude; earlier, the
                // older vibrate(long) gives the same single pulse.
                vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(time);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
