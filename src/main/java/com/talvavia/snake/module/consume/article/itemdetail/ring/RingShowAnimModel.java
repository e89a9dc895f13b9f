package com.talvavia.snake.module.consume.article.itemdetail.ring;

import com.talvavia.snake.model.entity.anim.AnimModel;

/**
 * 动画实体类
 */
public class RingShowAnimModel extends AnimModel {
    private String staticsAnimImgUrl;

    /**
     * An empty animSrc makes the controller skip playback and finish at once.
     */
    public RingShowAnimModel(int animType, String animSrc) {
        super(animType, animSrc);
    }
}
