/*
 * Holds one related skin's avatar image and whether it is selected.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.indicator;

public class RelativeSkinBean {

    public String skinAvatar;
    public boolean selected;
}
