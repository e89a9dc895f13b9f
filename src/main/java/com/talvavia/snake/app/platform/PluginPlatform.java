/*
 * Handles the game's platform events. For each activity event it runs the IPlatform base handling,
 * then its own work, then forwards the event to DefaultChannelPlugin.sChannelPlugin. On create it
 * fits the game camera to the screen's aspect ratio and, once the privacy policy has been
 * accepted, initializes PlatformUtil with the platform chosen by PlatformFactory. Activity results
 * go first to the image helper; only a result the helper does not claim continues to the QQ and
 * share handlers and then to the channel plugin.
 */
package com.talvavia.snake.app.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.daltetec.share.WeShareUtil;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.clip.ImageProviderHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.platformconfig.PlatformFactory;
import com.talvavia.snake.system.platform.IPlatform;

public final class PluginPlatform extends IPlatform {

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        checkoutGameSize();

        try {
            // Any Throwable from the policy check or the PlatformUtil init is caught and printed,
            // so onCreate still reaches the channel-plugin call.
            if (PolicyUtils.isPassPolicy()) {
                PlatformUtil.init(SkApplication.getInstance(), PlatformFactory.getPlatform(SkApplication.getInstance()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        DefaultChannelPlugin.sChannelPlugin.onPluginPlatformCreate(activity);
    }

    /**
     * 根据屏幕宽高比调整游戏镜头范围
     */
    private void checkoutGameSize() {
        // A zero or negative width or height would make the ratio below meaningless, so the camera
        // keeps its previous values.
        if (ScreenUtil.getScreenHeight() <= 0 || ScreenUtil.getScreenWidth() <= 0) {
            return;
        }

        // The 1f factor forces float division, and the result is the width-to-height ratio floored
        // at 1. A 1080x2340 portrait screen gives about 0.46, which is raised to 1; a 2340x1080
        // screen gives about 2.17.
        CoordUtil.camera_left = Math.max(1, 1f * ScreenUtil.getScreenWidth() / ScreenUtil.getScreenHeight());
        CoordUtil.camera_top = 1;
        MapBorderContacts.updateBorder();
        LogUtils.e("checkoutGameSize", "camera_left: " + CoordUtil.camera_left + " camera_top : " + CoordUtil.camera_top);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        DefaultChannelPlugin.sChannelPlugin.onPluginPlatformDestroy(activity);
    }

    @Override
    public void onInit(boolean isMainProcess, Application context) {
        super.onInit(isMainProcess, context);
        DefaultChannelPlugin.sChannelPlugin.onPluginPlatformInit(isMainProcess, context);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        DefaultChannelPlugin.sChannelPlugin.onPluginPlatformPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        DefaultChannelPlugin.sChannelPlugin.onPluginPlatformResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        // A true return means the image helper consumed the result, so the QQ, share and
        // channel-plugin handling below is skipped.
        if (ImageProviderHelper.onActivityResult(activity, requestCode, resultCode, data)) return;

        PlatformFactory.onQQActivityResult(requestCode, resultCode, data);

        WeShareUtil.onActivityResult(requestCode, resultCode, data);

        WeShareUtil.clear();

        DefaultChannelPlugin.sChannelPlugin.onPluginPlatformActivityResult(activity, requestCode, resultCode, data);
    }

}
