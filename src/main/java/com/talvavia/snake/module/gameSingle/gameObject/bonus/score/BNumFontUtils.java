/*
 * Holds the glyph tables for the normal and big bonus number textures; each table maps "+" and the
 * digits "0" to "9" to a BNumFont. Both tables are built once in the static initializer and only
 * read afterwards. getFont picks a table by the big flag. Both lookups return the "0" glyph for
 * any key the table lacks.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.score;

import com.talvavia.snake.R;

import java.util.HashMap;

public class BNumFontUtils {

    /**
     * Texture resource for the big glyph strip, paired with the bigFont table.
     */
    public final static int BigFontResId = R.drawable.bonus_big_num;

    public final static int NormalFontResId = R.drawable.bonus_normal_num;

    /**
     * Keyed by one-character strings; each value's key field repeats its map key.
     */
    private final static HashMap<String, BNumFont> normalFont = new HashMap<String, BNumFont>();

    private final static HashMap<String, BNumFont> bigFont = new HashMap<String, BNumFont>();

    static {
        // Glyphs sit side by side, each starting where the previous one ends: "+" spans 0 to
        // 0.083333336, and "0" runs from there to about 0.18229167.
        BNumFont f0 = new BNumFont("+", 0, 0.083333336f, 0.84210527f);
        BNumFont f1 = new BNumFont("0", f0.end_t, f0.end_t + 0.098958336f, 1f);
        BNumFont f2 = new BNumFont("1", f1.end_t, f1.end_t + 0.067708336f, 0.68421054f);
        BNumFont f3 = new BNumFont("2", f2.end_t, f2.end_t + 0.088541664f, 0.8947368f);
        BNumFont f4 = new BNumFont("3", f3.end_t, f3.end_t + 0.088541664f, 0.8947368f);
        BNumFont f5 = new BNumFont("4", f4.end_t, f4.end_t + 0.098958336f, 1f);
        BNumFont f6 = new BNumFont("5", f5.end_t, f5.end_t + 0.088541664f, 0.8947368f);
        BNumFont f7 = new BNumFont("6", f6.end_t, f6.end_t + 0.098958336f, 1f);
        BNumFont f8 = new BNumFont("7", f7.end_t, f7.end_t + 0.088541664f, 0.8947368f);
        BNumFont f9 = new BNumFont("8", f8.end_t, f8.end_t + 0.098958336f, 1f);
        BNumFont f10 = new BNumFont("9", f9.end_t, f9.end_t + 0.098958336f, 1f);
        normalFont.put("+", f0);
        normalFont.put("0", f1);
        normalFont.put("1", f2);
        normalFont.put("2", f3);
        normalFont.put("3", f4);
        normalFont.put("4", f5);
        normalFont.put("5", f6);
        normalFont.put("6", f7);
        normalFont.put("7", f8);
        normalFont.put("8", f9);
        normalFont.put("9", f10);

        // The big strip is chained the same way with its own widths and ratios; every digit but
        // "1" uses the same width here.
        BNumFont bf0 = new BNumFont("+", 0, 0.08421053f, 0.8888889f);
        BNumFont bf1 = new BNumFont("0", bf0.end_t, bf0.end_t + 0.094736844f, 1f);
        BNumFont bf2 = new BNumFont("1", bf1.end_t, bf1.end_t + 0.06315789f, 0.6666667f);
        BNumFont bf3 = new BNumFont("2", bf2.end_t, bf2.end_t + 0.094736844f, 1f);
        BNumFont bf4 = new BNumFont("3", bf3.end_t, bf3.end_t + 0.094736844f, 1f);
        BNumFont bf5 = new BNumFont("4", bf4.end_t, bf4.end_t + 0.094736844f, 1f);
        BNumFont bf6 = new BNumFont("5", bf5.end_t, bf5.end_t + 0.094736844f, 1f);
        BNumFont bf7 = new BNumFont("6", bf6.end_t, bf6.end_t + 0.094736844f, 1f);
        BNumFont bf8 = new BNumFont("7", bf7.end_t, bf7.end_t + 0.094736844f, 1f);
        BNumFont bf9 = new BNumFont("8", bf8.end_t, bf8.end_t + 0.094736844f, 1f);
        BNumFont bf10 = new BNumFont("9", bf9.end_t, bf9.end_t + 0.094736844f, 1f);
        bigFont.put("+", bf0);
        bigFont.put("0", bf1);
        bigFont.put("1", bf2);
        bigFont.put("2", bf3);
        bigFont.put("3", bf4);
        bigFont.put("4", bf5);
        bigFont.put("5", bf6);
        bigFont.put("6", bf7);
        bigFont.put("7", bf8);
        bigFont.put("8", bf9);
        bigFont.put("9", bf10);

    }

    /**
     * A missing key, including null or a multi-character string, falls back to the "0" glyph
     * rather than returning null.
     */
    public static BNumFont getBigFont(String key) {
        if (!bigFont.containsKey(key)) {
            return bigFont.get("0");
        }
        return bigFont.get(key);
    }

    public static BNumFont getNormalFont(String key) {
        if (!normalFont.containsKey(key)) {
            return normalFont.get("0");
        }
        return normalFont.get(key);
    }

    public static BNumFont getFont(boolean isBigFont, String key) {
        if (isBigFont) {
            return getBigFont(key);
        } else {
            return getNormalFont(key);
        }
    }

}
