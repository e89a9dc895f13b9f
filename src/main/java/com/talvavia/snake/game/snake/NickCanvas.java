/*
 * Renders a player's nickname to a Bitmap for in-game display. With a clan name, it draws two
 * centred lines by hand on a Canvas, clan above name; otherwise it builds a one-line label with
 * GLLabel. Both paths substitute "snake" for an empty name.
 */
package com.talvavia.snake.game.snake;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.talvavia.libgl.texture.GLLabel;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.online.main.controller.OTheme;

/**
 * 用户昵称绘制
 */
public final class NickCanvas {

    /**
     * 绘制Text生成Bitmap
     * @param name      用户名
     * @param clanName  公会名
     */
    public static Bitmap getBitmapByString(String name, String clanName) {
        //没有公会名
        if(TextUtils.isEmpty(clanName))
        {
            // A null or empty clan name takes the single-line path.
            return getBitmapWithNoClan(name);
        }
        else
        {
            return getBitmapWithClan(name, clanName);
        }
    }

    /**
     * 绘制带公会名的昵称：公会名在上，用户名在下
     */
    private static Bitmap getBitmapWithClan(String name, String clanName)
    {
        if (TextUtils.isEmpty(name)) {
            name = "snake";
        }
        // The brackets guarantee clanStr is never empty, so the first-character bounds read below
        // always exist.
        String clanStr = "「" + clanName + "」";

        //1.求得需要的高度和宽度
        Paint paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        TextPaint tp = new TextPaint();
        tp.setTextSize(OTheme.nickNameTextSize);
        // Each line's width is measured at its own text size and padded by 10 px, and the bitmap
        // takes the wider one; for example, name 120 and clan 150 give width 160.
        int nameWidth = (int)tp.measureText(name) + 10;
        tp.setTextSize(OTheme.nickClanNameTextSize);
        int clanWidth = (int)tp.measureText(clanStr)+ 10;
        int width = Math.max( nameWidth, clanWidth);
        int height = ScreenUtil.dip2px(20);

        //2.新建bitmap，准备绘制
        Bitmap b = BitmapUtil.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Rect bounds = new Rect();

        //3.绘制公会
        paint.setTextSize(OTheme.nickClanNameTextSize);
        paint.setColor(OTheme.nickClanNameColor);
        paint.getTextBounds(clanStr, 0, 1, bounds);
        // Half of the first glyph's vertical extent, added to height/2 so that glyph is centred on
        // that line.
        int dyClan = Math.abs((bounds.bottom + bounds.top) / 2);
        // Horizontal centring; for example, width 160 and text 150 give x = 5.
        int xClan = (width - (int) paint.measureText(clanStr)) / 2;
        c.drawText(clanStr, xClan, dyClan + (height/2), paint);

        //4.绘制名称
        paint.setTextSize(OTheme.nickNameTextSize);
        paint.setColor(OTheme.nickNameColor);
        paint.getTextBounds(name, 0, 1, bounds);
        int dyName = Math.abs((bounds.bottom + bounds.top) / 2);
        int xName = (width - (int) paint.measureText(name)) / 2;
        // Centres the name's first glyph a full name text size plus 4 dp below the clan's centre
        // line at height/2.
        c.drawText(name, xName, (height/2) + dyName + OTheme.nickNameTextSize + ScreenUtil.dip2px(4), paint);
        return b;
    }

    /**
     * 绘制一张bitmap来显示昵称
     * @param name 用户名
     */
    private static Bitmap getBitmapWithNoClan(String name)
    {
        if (TextUtils.isEmpty(name)) {
            name = "snake";
        }

        return new GLLabel().setStokeWidth(10).setText(name).setTextSize(OTheme.nickNameTextSize)
                .setTextColor(OTheme.nickNameColor)
                .buildBitmap();

    }


}
