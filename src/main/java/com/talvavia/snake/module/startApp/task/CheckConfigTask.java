/*
 * Startup check run on a HomeUnityFragment. It sets up ads, then compares the app's signing
 * signature with the configured one unless the channel is a re-signing channel. On a mismatch it
 * shows a toast and returns without completing, so this task stays unfinished. On the aliyouxi
 * channel it also sets up the AliGame platform and its login before logging the elapsed time and
 * completing.
 */
package com.talvavia.snake.module.startApp.task;

import android.util.Log;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.other.SignatureHelper;
import com.talvavia.snake.lib.clip.SignatureConfig;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;

/**
 * 签名校验及渠道初始化
 */
public class CheckConfigTask extends StartWaitCompleteTask<HomeUnityFragment> {

    @Override
    public void exec() {
        ADManager.getInstance().initApplication();
        long start = System.currentTimeMillis();

        // Re-signing channels skip the comparison, because their package signature is not expected
        // to match the configured one.
        if (!DefaultChannelPlugin.sChannelPlugin.isResignChannel()) {
            // 签名校验
            if (!SignatureConfig.getSignature().equals(SignatureHelper.getPackageSignature(obj.getContext()))) {
                ToastUtil.show("签名不一致，请下载正规渠道的安装包");
                // Returning here skips completeTask, so this task never finishes on a signature
                // mismatch.
                return;
            }
        }

        // aliyouxi 渠道特有加载
        if (StringUtil.equal(PacketUtil.getChannel(), "aliyouxi")) {
            try {
                PlatformUtil.on("AliGame").init(ContextUtil.scanActivity(obj.getContext()), null);
                // The base platform is set up first, then its login part, both with the activity
                // found through obj's context.
                PlatformUtil.on("AliGame").useLogin().init(ContextUtil.scanActivity(obj.getContext()), null);
            } catch (Exception e) {
                // A failure is only logged, and the task still goes on to complete.
                CrashLog.logException(e);
            }
        }

        long end = System.currentTimeMillis();
        // The logged time covers the signature check and the channel setup, but not the ad setup
        // above.
        Log.i("StartWaitCompleteTask", "checkSign task  cast time: "+(end - start));

        completeTask();
    }



    public CheckConfigTask(HomeUnityFragment startFragment) {
        super(startFragment);
    }
}
