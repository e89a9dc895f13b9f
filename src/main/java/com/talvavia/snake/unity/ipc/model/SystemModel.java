/*
 * Collects app version, channel, device id, hardware and OS details, server URLs, the signing key,
 * the debug flag and the process kind in field initializers, so each new instance reads the values
 * as they are at that moment. toJson builds one fresh instance and serializes it with Gson, and
 * the field names become the JSON keys.
 */
package com.talvavia.snake.unity.ipc.model;

import android.os.Build;

import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.net.internal.HttpRequestHelper;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityContentProvider;

public class SystemModel {
    public String version_name = PacketUtil.getVersionName();
    public String market = PacketUtil.getChannel();
    public int version_code = PacketUtil.getVersionCode();
    public String device_id = DeviceIdHelper.getDid();
    public String device_model = Build.MODEL;
    /**
     * device_model and model both carry Build.MODEL.
     */
    public String model = Build.MODEL;
    public String brand = Build.BRAND;
    public String os_version = Build.VERSION.RELEASE + "";
    public String api_url = UrlContracts.getBaseUrl();
    public String api_get_url = UrlContracts.getBaseGetUrl();
    public String order_url = UrlContracts.ORDER_API_URL;
    public String upload_url = UrlContracts.getUploadAPIUrl();
    public String sign_key = HttpRequestHelper.sign_key;
    public boolean debug = PackageHelper.isDebugEnv();
    /**
     * True only when the provider published by UnityBindPublisher is a UnityContentProvider; any
     * other provider, or null, gives false.
     */
    public boolean is_main_process = UnityBindPublisher.unityProvider instanceof UnityContentProvider; // 是否是安卓主进程调用U3D

    public static String toJson(){
        return GsonExt.get().toJson(new SystemModel());
    }
}
