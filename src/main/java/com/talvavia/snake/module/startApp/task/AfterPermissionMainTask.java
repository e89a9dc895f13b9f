/*
 * Startup task that runs only after PermissionTask. It passes obj to the channel plugin, then sets
 * up the platform, the share clients, analytics keyed by device id, duration tracking and the AB
 * system. It logs a launch event and ends with the plugin's after-policy setup.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.SensorDataUtil;
import com.talvavia.snake.helper.statictics.TalkingDataV2Util;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.platformconfig.PlatformFactory;
import com.talvavia.snake.room.track.VoiceSdkDurationTracker;
import com.talvavia.snake.third.share.douyin.DouYinClient;
import com.talvavia.snake.third.share.ks.KwaiClient;
import com.talvavia.snake.third.share.redbook.XhsShareHelper;

public class AfterPermissionMainTask extends StartTask<StartActivity> {

    public AfterPermissionMainTask(StartActivity startActivity) {
        super(startActivity);
        // Registering PermissionTask as a dependency delays exec() until that task has finished.
        addDepends(PermissionTask.class);
    }

    @Override
    public void exec() {
        // The channel plugin gets obj before the platform is set up on the next line.
        DefaultChannelPlugin.sChannelPlugin.initAfterPermission(obj);
        PlatformUtil.init(UtilConfig.getApplication(), PlatformFactory.getPlatform(UtilConfig.getApplication()));
        DouYinClient.initClient();
        KwaiClient.initClient(UtilConfig.getApplication());
        XhsShareHelper.init(UtilConfig.getApplication(), null);
        // ----- talking data Begin -----
        String did = DeviceIdHelper.getDid();
        // The device id read just above becomes the id used to start the analytics SDK.
        TalkingDataV2Util.initSdk(UtilConfig.getApplication(), did);

        // sensor
        SensorDataUtil.getInstance();
        // ----- talking data End -----

        VoiceSdkDurationTracker.getInstance().checkTrackLastDuration();

        ABSys.Init();
        AppStaticsUtil.onNormalEvent(obj, "launcher_game");
        // The plugin's after-policy setup runs last, after the launch event has been logged.
        DefaultChannelPlugin.sChannelPlugin.initAfterPolicy();

    }


}
