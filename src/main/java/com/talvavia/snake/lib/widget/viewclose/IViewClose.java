package com.talvavia.snake.lib.widget.viewclose;

/**
 * 通过{@link CloseViewManager}可以批量关闭IViewClose
 * {@link CloseViewSapmle}
 */
public interface IViewClose {

    /**
     * CloseViewManager calls this when the entry is closed by tag or class, right before removing
     * the entry.
     */
    void close();
}
