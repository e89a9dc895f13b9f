/*
 * Builds a new GiftAnimLocalResModel from an existing one by copying its Lottie, image, SVGA,
 * video and background-music fields one by one. Each field is assigned by reference, so the
 * composition and the SVGA entity are shared with the source model rather than duplicated.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.model;

import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;

public class PlayDiskData extends GiftAnimLocalResModel {
    public PlayDiskData(GiftAnimLocalResModel giftAnimLocalResModel) {
        lottieUrl = giftAnimLocalResModel.lottieUrl;
        lottieComposition = giftAnimLocalResModel.lottieComposition;
        imgUrl = giftAnimLocalResModel.imgUrl;
        imgPath = giftAnimLocalResModel.imgPath;
        svgaVideoEntity = giftAnimLocalResModel.svgaVideoEntity;
        videoFilePath = giftAnimLocalResModel.videoFilePath;
        bgmUrl = giftAnimLocalResModel.bgmUrl;
        bgmPath = giftAnimLocalResModel.bgmPath;
    }
}
