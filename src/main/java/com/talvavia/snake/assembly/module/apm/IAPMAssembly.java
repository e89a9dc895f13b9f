/*
 * Performance and device settings reached through AssemblyServer. If no implementation is
 * registered, every flag reads false, every number reads zero and getDeviceId returns null.
 */
package com.talvavia.snake.assembly.module.apm;

import com.talvavia.snake.assembly.internal.IAssembly;

public interface IAPMAssembly extends IAssembly {

    String getDeviceId();
    void restart();
    boolean isImgBgOptEnabled();
    boolean isPefReportEnabled();
    boolean isLowPerformance();
    boolean fixOppoWap();
    boolean isSVGAOptEnabled();
    boolean isRGB565Enabled();
    boolean showFPS();
    boolean animMemReportEnabled();
    float animSampleRate();
    int getPromBpMemThreshold();
}
