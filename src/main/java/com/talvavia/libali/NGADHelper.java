/*
 * Initializes and then starts the NGA ad SDK, shared by every ad type in this package. Callers
 * check isInit, and if it is false they call init with a Runnable that re-enters their own load.
 * That Runnable runs only after both the SDK init and start callbacks succeed. isRun blocks
 * overlapping attempts and is reset on every failure path, so a later call can retry. A call made
 * while an attempt is running is ignored, so its Runnable never runs.
 */
package com.talvavia.libali;

import android.app.Activity;
import android.util.Log;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.config.NGCustomController;

import com.talvavia.adbase.entity.AdTypeConfig;

public class NGADHelper {
    /**
     * Set only after start succeeds and never cleared here; the ad classes read it to choose
     * between starting the SDK and loading directly.
     */
    public static boolean isInit = false;
    /**
     * Guards against a second init while one is still in flight. It is cleared when start succeeds
     * or when init or start fails.
     */
    private static boolean isRun = false;


    /**
     * Returns at once; the outcome arrives through the SDK callbacks. config.adKey is used as the
     * app id.
     */
    public static void init(Activity activity, AdTypeConfig config, Runnable admin) {
        if (!isRun) {
            isRun = true;
            String name = "nga";
            Log.i(name, "init ad");
            try {
                // Every query the custom controller overrides returns false, so the SDK is denied
                // wifi state, Android ID, OAID, location and phone state.
                NGAdSdk.init(activity, new NGAdConfig.Builder().setAppId(config.adKey).setCustomController(new NGCustomController() {
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }
                }).build(), new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                        Log.i(name, "init ad success");
                        // start is only called from the init success callback, so it never runs
                        // before init has completed.
                        NGAdSdk.start(new NGAdSdk.Callback() {
                            @Override
                            public void success() {
                                isInit = true;
                                isRun = false;
                                Log.i(name, "start ad success");
                                if (admin != null) {
                                    admin.run();
                                }
                            }

                            @Override
                            public void fail(int code, String msg) {
                                Log.i(name, "start sdk fail, code: " + code + ", msg: " + msg);
                                isRun = false;
                            }
                        });
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i(name, "init ad fail, code: " + code + ", msg: " + msg);
                        isRun = false;
                    }
                });
            } catch (Exception e) {
                // A synchronous exception from init also resets isRun, so a later call can retry.
                e.printStackTrace();
                Log.i(name, "init ad exception");
                isRun = false;
            }
        }
    }
}
