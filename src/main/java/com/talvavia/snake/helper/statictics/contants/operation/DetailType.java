/*
 * Codes for where the skin-detail screen was opened, kept as int scenes and string sources.
 */
package com.talvavia.snake.helper.statictics.contants.operation;

/**
 * The two sets number differently: the preview is scene 3 but source "4", and the coin shop is
 * scene 4 but source "3", so never convert one into the other by value.
 */
public interface DetailType {
    /**
     * 皮肤详情界面调起的场景，商店
     */
    int SCENE_SHOP = 1;

    /**
     * 皮肤详情界面调起的场景，背包
     */
    int SCENE_BACKPACK = 2;

    /**
     * 皮肤详情界面调起的场景，商店预览
     */
    int SCENE_PREVIEW = 3;

    /**
     * 皮肤详情界面调起的场景，招财币商店
     */
    int SCENE_ROBOCOIN_SHOP = 4;

    /**
     * 皮肤详情界面调起的场景，碎片
     */
    int SCENE_CHIP = 5;

    /**
     * 皮肤详情界面调起的来源，普通商店
     */
    String FROM_SHOP = "1";

    /**
     * 皮肤详情界面调起的来源，背包
     */
    String FROM_BAG = "2";

    /**
     * 皮肤详情界面调起的来源，招财币商店
     */
    String FROM_ROBCOIN_SHOP = "3";

    /**
     * 皮肤详情界面调起的来源，预览界面
     */
    String FROM_PREVIEW = "4";

    /**
     * 未知来源
     */
    String FROM_INVALID = "0";
}
