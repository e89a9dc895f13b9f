/*
 * Callback contract for reporting a preview content location and an entrance animation flag.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener;

public interface IListener {

    void onPreviewContentLoc(int l, int t);

    void onEntranceAnim(boolean b);
}
