/*
 * Loads a typeface by file name from the font/ asset folder and wraps it in a span. A failed load
 * yields the default typeface.
 */
package com.talvavia.snake.helper.other.font;

import android.graphics.Typeface;

import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.lib.util.framework.LogUtils;

public class FontHelper {
    private static final String Path = "font/";

    public static Typeface getFont(String name) {
        Typeface typeface = Typeface.DEFAULT;
        try {
            // The name is appended to font/ as given, so it must include any subfolder and the
            // file extension.
            typeface = Typeface.createFromAsset(AssetIO.getAssets(), Path + name);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i("FontHelper", e.toString());
        }

        return typeface;
    }

    public static FontTypeFaceSpan getFontSpan(String name) {
        return new FontTypeFaceSpan(getFont(name));
    }
}
