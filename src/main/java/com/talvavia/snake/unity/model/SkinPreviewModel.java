/*
 * Plain holder of the skin Id and RewardType for a skin preview request.
 */
package com.talvavia.snake.unity.model;

/**
 * 定义了 --> 请求皮肤预览的model.
 */
public class SkinPreviewModel {

    public int Id;

    public int RewardType;
}
