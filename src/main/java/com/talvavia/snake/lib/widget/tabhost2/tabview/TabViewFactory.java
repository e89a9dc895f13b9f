/*
 * Creates a tab view of the chosen TabBaseView subtype for a context.
 */
package com.talvavia.snake.lib.widget.tabhost2.tabview;

import android.content.Context;

public abstract class TabViewFactory<TabView extends TabBaseView>{

    public abstract TabView create(Context context);
}
