/*
 * Tab data where -1 marks no index or icon, and null or empty text means no text.
 */
package com.talvavia.snake.lib.widget.tabhost2.tabview;

import android.text.TextUtils;

public class TabItemData {

    public int index = -1;
    public String text = null;
    public int icon = -1;

    public boolean containIcon() {
        return icon != -1;
    }

    public boolean containText() {
        return !TextUtils.isEmpty(text);
    }
}
