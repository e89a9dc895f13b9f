package com.talvavia.snake.app.config.gift;

import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Desc :配置中心动态下的礼物动画资源
 */
public class GiftAnimLocalResModel {


    // 礼物动画： 1静帧    2 lottie json  3 lottieZip   4 svga  5 随机视频

    public int anmiType;

    public String imgPath; // 动画底图

    public String imgUrl; // 动画底图的路径

    public String lottieUrl; // lotttie url

    public String bgmPath; // 动画背景音乐

    public String bgmUrl; // 动画背景音乐 url

    public LottieComposition lottieComposition; // json动画

    public SVGAVideoEntity svgaVideoEntity; // svga动画资源

    public String videoFilePath; // 随机动画 视频资源

    /**
     * Audio is loaded only when a local bgm file path is set. A bgmUrl on its own does not count.
     */
    public boolean needLoadAudio() {
        return !TextUtils.isEmpty(bgmPath);
    }
}
