/*
 * Picks an encoder frame size and bit rate from the system display metrics and orientation.
 * adjustVideoSize caps the requested size to a standard size no larger than the screen width, then
 * getPoint scales the other edge by the screen's aspect ratio and lets CodecUtil adjust it; the
 * requested size becomes the width in portrait and the height in landscape.
 */
package com.huawei.game.replay.replayrecord.service;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;

import com.huawei.game.replay.replayrecord.utils.CodecUtil;

public class RecordHelper {
    public static final RecordHelper INSTANCE = new RecordHelper();

    public int[] resolutions = {480, 720, 1080};

    private long nearestEven(double val) {
        // For non-negative input this takes the floor unless val is an exact even number: 1280.4
        // goes through the floor branch and gives 1280.
        return Math.round(Math.ceil(val % 2.0)) == 0 ? Math.round(Math.ceil(val)) : Math.round(Math.floor(val));
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private Point calculateVideoResolution(int maxVideoSize, double ratio) {
        return new Point((int) nearestEven(maxVideoSize * ratio), maxVideoSize);
    }

    private boolean isPortrait() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private Point getPoint(int maxVideoSize) {
        double ratio = isPortrait() ? (getScreenHeight() * 1.0) / getScreenWidth() : (getScreenWidth() * 1.0)
            / getScreenHeight();
        Point point = calculateVideoResolution(maxVideoSize, ratio);
        int x = point.x;
        int y = point.y;
        // Portrait keeps maxVideoSize as the width and takes CodecUtil's y as the height;
        // landscape keeps maxVideoSize as the height and takes CodecUtil's x as the width.
        if (isPortrait()) {
            Point p = CodecUtil.calculateResolution(y, x);
            point = new Point(y, p.y);
        } else {
            Point p = CodecUtil.calculateResolution(x, y);
            point = new Point(p.x, y);
        }

        return point;
    }

    public Point adjustVideoSize(int maxVideoSize) {
        int screenWidth = getScreenWidth();

        if (screenWidth < resolutions[0]) {
            return CodecUtil.calculateResolution(screenWidth, getScreenHeight());
        } else if (maxVideoSize > screenWidth) {
            for (int i = resolutions.length - 1; i >= 0; i--) {
                if (resolutions[i] <= screenWidth) {
                    maxVideoSize = resolutions[i];
                    break;
                }
            }
        }

        return getPoint(maxVideoSize);
    }

    public int adjustVideoBitRate(int bitrate, Point point) {
        // Example: bitrate 4 at 720x1280 gives 4 * 921600 / 4 = 921600.
        return bitrate * point.x * point.y / 4;
    }

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

}
