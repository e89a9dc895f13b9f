/*
 * Pairs one frame-rate reading with the device snapshot taken alongside it; toString nests the
 * DDMSInfo string to form the extra_info report text.
 */
package com.talvavia.snake.game.monitor.entity;

public class TargetInfo {
    public float frameCount;
    public DDMSInfo ddmsInfo = new DDMSInfo();

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TargetInfo{");
        sb.append("frameCount=").append(frameCount);
        sb.append(", ddmsInfo=").append(ddmsInfo.toString());
        sb.append('}');
        return sb.toString();
    }
}
