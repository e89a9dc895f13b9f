/*
 * Answers the APM module's questions about animation memory sampling, image and SVGA
 * optimisations, performance reporting and its memory threshold. Each answer is delegated to
 * SettingConfigHelper or AppSettingConfig, and the class also exposes app restart and the device
 * id. It keeps no state of its own, so each answer reflects the settings as they stand at call
 * time.
 */
package com.talvavia.snake.app.assembly;

import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.helper.exitApp.ExitAppHelper;
import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.module.setting.SettingConfigHelper;
import com.talvavia.snake.storage.sp.DebugPreUtil;

public final class AssemblyAPM implements IAPMAssembly {

    @Override
    public float animSampleRate() {
        return SettingConfigHelper.animMemSampleRate();
    }

    @Override
    public boolean animMemReportEnabled() {
        return SettingConfigHelper.animMemReportEnabled();
    }

    @Override
    public boolean isSVGAOptEnabled() {
        return SettingConfigHelper.enableSVGAOpt();
    }

    @Override
    public boolean isRGB565Enabled() {
        return SettingConfigHelper.rgb565Transform();
    }

    @Override
    public boolean isPefReportEnabled() {
        return SettingConfigHelper.isPrometheusReportEnabled();
    }

    @Override
    public int getPromBpMemThreshold() {
        return SettingConfigHelper.getPrometheusBpMemThreshold();
    }

    @Override
    public boolean isLowPerformance() {
        return AppSettingConfig.isLowPerformance();
    }

    @Override
    public boolean isImgBgOptEnabled() {
        return SettingConfigHelper.enableImgBgOpt();
    }

    @Override
    public boolean fixOppoWap() {
        return SettingConfigHelper.fixOppoWap();
    }

    @Override
    public boolean showFPS() {
        // The FPS overlay is controlled by the debug preference open_profile, which defaults to
        // off, rather than by the settings config.
        return DebugPreUtil.getBoolean("open_profile", false);
    }

    @Override
    public void restart() {
        ExitAppHelper.restart();
    }

    @Override
    public String getDeviceId() {
        return DeviceIdHelper.getDid();
    }
}
