/*
 * Collects device and environment facts into one JSON object: model, OS release, screen size and
 * scale, total RAM, network name, CPU details and supported ABIs. It sends them as an immediate
 * success response, and nothing is read from the request.
 */
package com.talvavia.snake.unity.view.webview.bridge;

import android.os.Build;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.unity.ipc.dispatcher.IOnUnityIPCEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.utils.OpenGLUtil;
import com.talvavia.snake.utils.ProfileUtils;

import java.util.Arrays;

public class GetAppInfoUnityEvent implements IOnUnityIPCEvent {
	@Override
	public void onUnityIPCEvent(UnityIPCMsg unityIPCMsg) {
		JsonObject data = new JsonObject();

		data.addProperty("device_name", String.valueOf(Build.MODEL));
		data.addProperty("os_version", String.valueOf(Build.VERSION.RELEASE));
		data.addProperty("screen_width", ScreenUtil.getScreenWidth());
		data.addProperty("screen_height", ScreenUtil.getScreenHeight());
		data.addProperty("physical_memory", SystemUtil.getTotalRamInBytes());
		data.addProperty("network", NetWorkUtil.getNetName());
		data.addProperty("cpu", ProfileUtils.getCPUName());
		data.addProperty("cpu_core_num", ProfileUtils.getCPUCoreNum());
		data.addProperty("cpu_max_khz", ProfileUtils.getCPUMaxFreqKHz());
		data.addProperty("cpu_abi", String.valueOf(Build.CPU_ABI));
		// Arrays.toString gives a bracketed, comma-separated list as one string, not a JSON array.
		data.addProperty("cpu_support_abi", Arrays.toString(Build.SUPPORTED_ABIS));
		data.addProperty("screen_scale", ScreenUtil.scale);

		// OpenGL ES version as a hex string
		data.addProperty("opengl_es_version", Integer.toString(OpenGLUtil.getOpenGLESVersion(), 0x10));

		// The OpenGL value above is written without a 0x prefix, so 196610 is sent as 30002.
		unityIPCMsg.sendSuccessRspData(data);
	}
}
