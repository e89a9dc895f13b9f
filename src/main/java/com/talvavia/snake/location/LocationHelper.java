/*
 * Gets the device location in two ways. One is a standing subscription: addLocationListener
 * registers one shared MyLocationListener with LocationManager, that listener forwards each fix to
 * a single caller-supplied ILocationListener, and unRegisterListener must be called afterwards to
 * remove it. The other is getLocation, a one-shot call. It asks for permission if needed, reads
 * the last known network or GPS fix on a worker scheduler, reverse-geocodes it, caches the result
 * in lastLocationInfo and calls back on the main thread. The static getters read that cache and
 * return "" until the first successful fix. Each LocationManager access is guarded by a permission
 * check that returns silently or returns null when the permission is denied.
 */
package com.talvavia.snake.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.Locale;

/**
 * 注意，如果对定位不是频繁要求的，建议使用 LocationHelper#getLocation 方法
 */
public class LocationHelper {

    /**
     * 位置获取回调
     */
    public interface LocationResultCall {
        /**
         * On failure the info carries the fail code with null address fields and zero coordinates.
         * On success, success equals locationInfo.isSuccess().
         */
        void onLocationReceive(boolean success, @NonNull LocationInfo locationInfo);
    }

    /**
     * Status codes stored in LocationInfo; only CodeSucc makes isSuccess() return true.
     */
    private static final int CodeSucc = 1;
    private static final int CodeFail = 2;

    /**
     * Besides statusCode, fields are assigned directly by getLocation. Coordinates are set for any
     * fix, but the address fields stay null when geocoding returns nothing or throws.
     */
    public static class LocationInfo {
        private String address;
        private String city;     //市
        private String province; //省
        private String district;//区
        private String country;  //国家
        private double latitude;
        private double longitude;
        private int statusCode;

        public LocationInfo(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getDistrict() {
            return district;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getProvince() {
            return province;
        }

        public boolean isSuccess() {
            return statusCode == CodeSucc;
        }
    }

    /**
     * The same instance is passed to requestLocationUpdates and removeUpdates, so
     * unRegisterListener removes exactly what addLocationListener registered.
     */
    private static LocationListener listener = new MyLocationListener();// 位置监听

    /**
     * Only one caller listener is kept. A later non-null registration replaces it, a null argument
     * leaves the previous one in place, and unregistering does not clear it.
     */
    private static ILocationListener mLocationListener;//调用者位置监听

    /**
     * Used by the short addLocationListener overload: 0 metres means updates are not filtered by
     * distance, and 5000 ms is the minimum interval between updates.
     */
    private static final float METER_POSITION = 0;//距离当前meter距离时更新位置
    private static final long REFRESH_TIME = 5000;//每5秒刷新一次位置
    /**
     * Written on the worker thread by getLocation for each successful fix, before reverse
     * geocoding runs.
     */
    public static double mLontitude;//经度
    public static double mLatitude;//纬度

    /**
     * Volatile because getLocation writes it on a worker thread while the getters may run on any
     * thread. It stays null until the first fix, even if geocoding later fails.
     */
    private static volatile LocationInfo lastLocationInfo = null;

    public interface ILocationListener {
        void onSuccessLocation(Location location);
    }

    public interface SearchLocationCall {
        /**
         * 拿到省，市，区的结果
         *
         * @param province
         * @param city
         * @param district
         */
        void onSearchResult(String province, String city, String district);
    }

    public static boolean isLocationSuccess() {
        return lastLocationInfo != null;
    }

    /**
     * Returns "" before any fix; after a fix it can return null when geocoding filled no address.
     * The same holds for the getters below.
     */
    public static String getAddress() {
        return lastLocationInfo == null ? "" : lastLocationInfo.getAddress();
    }

    public static String getCity() {
        return lastLocationInfo == null ? "" : lastLocationInfo.getCity();
    }

    public static String getCountry() {
        return lastLocationInfo == null ? "" : lastLocationInfo.getCountry();
    }

    public static String getDistrict() {
        return lastLocationInfo == null ? "" : lastLocationInfo.getDistrict();
    }

    public static String getProvince() {
        return lastLocationInfo == null ? "" : lastLocationInfo.getProvince();
    }

    //判断当前是否没有定位权限
    public static boolean isNoLocatedPermission(Context context) {
        // True only when both fine and coarse location are denied, so holding either one counts as
        // having permission.
        return ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 注册位置监听
     * 如果用了该监听，需要使用 {@link LocationHelper#unRegisterListener(Context)}去取消监听
     */
    public static void addLocationListener(Context context, String isSystemLocation, @Nullable ILocationListener locationListner) {
        addLocationListener(context, isSystemLocation, REFRESH_TIME, METER_POSITION, locationListner);
    }

    /**
     * 注册位置监听
     *  如果用了该监听，需要使用 {@link LocationHelper#unRegisterListener(Context)}去取消监听
     * @param context
     * @param isSystemLocatee_time
     */
    public static void addLocationListener(Context context, String isSystemLocatee_time, long REFRESH_TIME, float METER_POSITION, @Nullable ILocationListener locationListner) {
        // A null listener keeps the earlier caller listener, which will still receive these
        // updates.
        if (locationListner != null) {
            LocationHelper.mLocationListener = locationListner;
        }
        if (listener == null) {
            listener = new MyLocationListener();// 位置监听
        }
        LocationManager locationManager = getLocationManager(context);
        // requestLocationUpdates throws SecurityException without a location permission, so the
        // method returns quietly instead. The caller then gets no updates and no error.
        if (ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The String argument is used as the provider name, for example
        // LocationManager.GPS_PROVIDER. Fixes arrive in MyLocationListener.onLocationChanged.
        locationManager
                .requestLocationUpdates(isSystemLocatee_time, REFRESH_TIME, METER_POSITION,
                        listener);
    }

    public static void unRegisterListener(Context context) {
        if (listener != null) {
            LocationManager locationManager = getLocationManager(context);
            // Without either permission the listener is not removed.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Forwards each fix to whichever caller listener is current at that moment; provider and
     * status events are ignored.
     */
    private static class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (mLocationListener != null) {
                mLocationListener.onSuccessLocation(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Needs fine location only. Returns null when that is denied, when the GPS provider is
     * disabled, or when UserPolicyApi2 has no last fix. No new fix is requested.
     */
    public static Location getGPSLocation(Context context) {
        // 获取Location对象
        LocationManager locationManager = getLocationManager(context);
        Location location = null;
        if (ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        // 判断GPS是否可用
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = UserPolicyApi2.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }

    /**
     * Same as getGPSLocation, but for the network provider, guarded by coarse location only.
     */
    public static Location getNetWorkLocation(Context context) {
        LocationManager locationManager = getLocationManager(context);
        Location location = null;
        if (ContextCompat
                .checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = UserPolicyApi2.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * 请注意 防止多次发起GPS获取
     *
     * @param context
     * @param criteria
     * @return
     */
    public static Location getBestLocation(Context context, Criteria criteria) {
        // A null criteria becomes an empty Criteria with no requirements.
        // getBestProvider(criteria, true) considers only enabled providers, and an empty or null
        // provider name falls back to the network last known fix.
        Location location = null;
        // 获取Location对象
        LocationManager locationManager = getLocationManager(context);
        if (criteria == null) {
            // 设置进行条件搜索的 属性信息
            criteria = new Criteria();
        }

        // 根据条件获取最合适的提供商
        String provider = locationManager.getBestProvider(criteria, true);

        if (TextUtils.isEmpty(provider)) {
            location = getNetWorkLocation(context);

        } else {
            // For a named provider, either permission is enough; with neither, the result is null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            location = UserPolicyApi2.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * 根据经度纬度解析地址
     *
     * @param context
     * @param location
     */
    private static List<Address> getAddress(Context context, Location location) {
        // Asks for at most one reverse-geocoded result. Any exception, such as an IOException when
        // the geocoding service is unavailable, is printed and ends the attempt. A null location
        // also yields null.
        List<Address> addressList = null;
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                addressList = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                Log.v("TAG", "获取地址信息：" + addressList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addressList;
    }

    //获取城市
    public static void searchCity(double longitude, double latitude, SearchLocationCall searchResultCall) {
        // Arguments come longitude first, but Geocoder takes latitude first, hence the swapped
        // order below. The lookup blocks the calling thread, and the callback runs synchronously
        // on that thread.
        List<Address> result = null;
        try {
            Geocoder gc = new Geocoder(UtilConfig.getApplication(), Locale.getDefault()); //此处的第一个参数为上下文，第二个参数表示Locale.getDefault()
            result = gc.getFromLocation(latitude, longitude, 1);
            Log.v("TAG", "获取地址信息：" + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception, a null result or an empty result ends here, and the callback is never
        // called.
        if (result == null || result.size() < 1) {
            return;
        }
        Address address = result.get(0);
        String province = address.getAdminArea();//省份
        String city = address.getLocality(); //市
        // SubAdminArea is reported as the district, the same mapping getLocation uses.
        String sublocality = address.getSubAdminArea(); //区
        if (searchResultCall != null) {
            searchResultCall.onSearchResult(province, city, sublocality);
        }
    }

    /**
     * 先尝试网络定位，拿不到再尝试GPS定位，结果在主线程回调
     *
     * @param context
     * @param locationResultCall
     */
    @SuppressLint("CheckResult")
    public static void getLocation(Context context, LocationResultCall locationResultCall) {
        // A null context fails synchronously, before any thread switch.
        if (context == null) {
            if (locationResultCall != null) {
                locationResultCall.onLocationReceive(false, new LocationInfo(CodeFail));
            }
            return;
        }
        // With neither permission granted, both are requested through RxPermissions. That only
        // happens when the context resolves to a FragmentActivity; otherwise the call fails.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            Activity activity = ContextUtil.scanActivity(context);
            if (activity != null && activity instanceof FragmentActivity) {
                new RxPermissions((FragmentActivity) activity).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(
                        granted -> {
                            // The granted flag is ignored, and each permission is checked again,
                            // so a user who grants only coarse location still gets a retry through
                            // getLocation.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                //获取权限后，再去尝试定位
                                getLocation(context, locationResultCall);
                            } else {
                                //还是挂了,回调结束吧
                                if (locationResultCall != null) {
                                    locationResultCall.onLocationReceive(false, new LocationInfo(CodeFail));
                                }
                            }

                        }, throwable -> {
                            if (locationResultCall != null) {
                                locationResultCall.onLocationReceive(false, new LocationInfo(CodeFail));
                            }
                        });
            } else {
                // With no FragmentActivity to host the permission request, the call fails
                // immediately.
                if (locationResultCall != null) {
                    locationResultCall.onLocationReceive(false, new LocationInfo(CodeFail));
                }
            }
            return;
        }
        // The map runs on RxSchedulers.MiddleIOScheduler and the result is delivered on the
        // Android main thread. Example: network has no last fix and GPS has lat 31.2, lng 121.5.
        // The GPS fix is used, a CodeSucc info gets those coordinates, and if the geocoder throws,
        // the address fields stay null but the callback still receives true.
        Single.just(context.getApplicationContext()).map(context1 -> {
            try {
                Location location = getNetWorkLocation(context1);
                // Network is tried first; GPS is tried only when network gives no last known fix.
                if (location == null) {
                    location = getGPSLocation(context1);
                }
                if (location != null) {
                    mLontitude = location.getLongitude();
                    mLatitude = location.getLatitude();
                    LocationInfo locationInfo = new LocationInfo(CodeSucc);
                    locationInfo.longitude = mLontitude;
                    locationInfo.latitude = mLatitude;
                    List<Address> addressList = getAddress(context1, location);

                    // Only the first address is used, and its first address line becomes the
                    // address.
                    if (addressList != null && addressList.size() >= 1) {
                        Address address = addressList.get(0);
                        locationInfo.country = address.getCountryName();
                        locationInfo.province = address.getAdminArea();
                        locationInfo.city = address.getLocality();
                        locationInfo.address = address.getAddressLine(0);
                        locationInfo.district = address.getSubAdminArea();
                    }
                    // Published after the address fields are filled; a fix counts as success
                    // even if geocoding fails.
                    lastLocationInfo = locationInfo;
                    return locationInfo;
                }
            } catch (Throwable t) {
                //ignore
            }
            // Reached when neither provider has a fix or anything threw. Exceptions are swallowed
            // here, so the Single normally succeeds carrying the fail code instead of erroring.
            return new LocationInfo(CodeFail);
        }).subscribeOn(RxSchedulers.MiddleIOScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<LocationInfo>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A fresh failed LocationInfo is reported if the chain errors anyway.
                        if (locationResultCall != null) {
                            locationResultCall.onLocationReceive(false, new LocationInfo(CodeFail));
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull LocationInfo locationInfo) {
                        if (locationResultCall != null) {
                            // The flag comes from the status code, so a fail-coded result from the
                            // map arrives here with success false.
                            locationResultCall.onLocationReceive(locationInfo.isSuccess(), locationInfo);
                        }
                    }
                });

    }
}
