/*
 * Builds tab views that all share one style resource: each call to create makes a new
 * DefaultTabView and immediately applies the stored style to it.
 */
package com.talvavia.snake.lib.widget.tabhost2.common;

import android.content.Context;

import com.talvavia.snake.lib.widget.tabhost2.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabViewFactory;

/**
 * @ClassName: DefaultTabFactory
 * @Description: 默认的TabFactory
 */
public class DefaultTabFactory extends TabViewFactory {
    //样式
    int style;
    /**
     * Keeps the style resource id so every view this factory creates reads the same attributes.
     */
    public DefaultTabFactory(int style) {
        this.style = style;
    }

    @Override
    public TabBaseView create(Context context) {
        // No AttributeSet is passed, so all styling comes from setStyle below rather than XML
        // attributes.
        DefaultTabView defaultTabView = new DefaultTabView(context, null);
        defaultTabView.setStyle(style);
        return defaultTabView;
    }
}
