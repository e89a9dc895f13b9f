/*
 * Produces images for sharing in two ways. Some methods draw directly onto a copy of a background
 * bitmap with a Canvas: score text and a flag, or a QR code overlay. Others inflate a layout, fill
 * its views with the current user's data and render it offscreen at a fixed or screen size.
 * view2Bitmap renders through the view's drawing cache, and the life-share image falls back to
 * convertViewToBitmap, which draws the view straight onto a canvas. The online game-over image is
 * handed off to GameOverShareImgView.
 */
package com.talvavia.snake.lib.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.social.rank.RankGameShareInfo;
import com.talvavia.snake.module.game.ui.GameOverShareImgView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;

/**
 * 生成的图片分享
 */

public final class ShareBitmapFactory {

    private static final String TAG = ShareBitmapFactory.class.getSimpleName();

    /**
     * An inflated view that was never attached has no size, so it is measured with EXACTLY specs
     * and laid out at the origin before drawing. The RGB_565 bitmap has no alpha channel, so
     * transparent areas are not kept.
     */
    private static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        view.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, bitmapWidth, bitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null only when the background cannot be loaded. Otherwise the result matches the
     * background's size and uses ARGB_8888.
     */
    @Nullable
    public static Bitmap makeBitmapShowScore(long score, String enemyName, Bitmap flagBitmap) {
        Log.i(TAG, "makeBitmapShowScore: ");
        Bitmap bg = ImageLoaderUtil.loadDrawableBitmap(R.drawable.show_score);
        if (bg == null) {
            return null;
        }

        Bitmap shareBitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);


        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, which smooths
        // the scaled flag.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(bg, 0, 0, null);


        //图片
        Rect rect = new Rect(canvas.getWidth() / 2 - 74,
                263,
                canvas.getWidth() / 2 - 74 + 150,
                413);

        // The flag is scaled into a 150 by 150 box from y 263 to 413 whose left edge is at the
        // center minus 74, e.g. x 301 to 451 on a 750-wide background. These positions are
        // absolute pixels, while the text below is placed by a ratio of the height.
        canvas.drawBitmap(flagBitmap, null, rect, null);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.parseColor("#ff5758"));
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(24);
        // Text baselines scale with height over 1334, e.g. 330 on a 1334-high background and 165
        // on a 667-high one, and are centered horizontally because of the CENTER alignment.
        canvas.drawText("我的得分是", canvas.getWidth() / 2, canvas.getHeight()*330/1334, p);

        // The enemy line appears only when a name is given, lower down at 500/1334.
        if (!TextUtils.isEmpty(enemyName)) {
            p.setTextSize(22);
            canvas.drawText("打败了" + enemyName + "的玩家", canvas.getWidth() / 2, canvas.getHeight()*500/1334, p);
        }

        p.setTextSize(38);
        p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // Drawn last but placed at 420/1334, between the heading and the enemy line. The bold
        // typeface is set just before, so it applies only to the score.
        canvas.drawText("" + score, canvas.getWidth() / 2, canvas.getHeight()*420/1334, p);

        return shareBitmap;
    }

    /**
     * Packs the results into a RankGameShareInfo and lets GameOverShareImgView lay out and render
     * the image; context, QR bitmap and server id are passed through unchanged.
     */
    public static Bitmap makeOnlineGameOverBitmap(Context context, int length, int rank, String rankPercent, boolean hasMvp, Bitmap qrcodeBitmap, int server_id) {
        Log.i(TAG, "makeBitmapShowRank: " + length + "  " + rank);

        RankGameShareInfo shareInfo = new RankGameShareInfo();
        shareInfo.teamRank = rank;
        shareInfo.length = length;
        shareInfo.percent = rankPercent;
        shareInfo.isMvp = hasMvp;

        GameOverShareImgView imgView = new GameOverShareImgView(context, qrcodeBitmap, shareInfo,server_id);

        return imgView.getBitmapFromView();

    }

    /**
     * The result has the background's size. With no QR bitmap it is a plain copy of the
     * background.
     */
    public static Bitmap makeShareBitmap(Bitmap bg, Bitmap qrcodeBitmap) {
        int w = bg.getWidth();
        int h = bg.getHeight();

        Bitmap shareBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bg, 0, 0, null);

        if (qrcodeBitmap != null) {
            int codeW = 160;
            int codeH = 160;
            Rect src = new Rect(0, 0, qrcodeBitmap.getWidth(), qrcodeBitmap.getHeight());
            // The QR code is scaled into a 160 by 160 square with its left edge at x 160 and its
            // bottom 90 pixels above the bottom edge, e.g. y 1084 to 1244 on a 1334-high
            // background.
            Rect dst = new Rect(160, h - 90 - codeH, 160 + codeW, h - 90);

            canvas.drawBitmap(qrcodeBitmap, src, dst, null);
        }

        return shareBitmap;
    }


    /**
     * Renders a view at an exact size through its drawing cache, temporarily changing the cache
     * flag, cache background color and alpha. Returns null for a null view or when no cache can be
     * built.
     */
    private static Bitmap view2Bitmap(View view, final int width, final int height) {
        boolean drawingCacheEnabled;
        int color;
        float alpha;
        Bitmap bitmap;

        Bitmap bet = null;
        if (view != null) {
            view.clearFocus();
            view.setPressed(false);

            // "willNotCacheDrawing" is existing flag for optimization. just enable it until this drawing has been done.
            drawingCacheEnabled = view.willNotCacheDrawing();
            // drawingCacheEnabled holds the earlier willNotCacheDrawing value so it can be written
            // back after the capture.
            view.setWillNotCacheDrawing(false);

            // Reset the drawing cache background color to fully transparent for the duration of this operation
            color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            alpha = view.getAlpha();
            // Alpha is forced to 1 so a faded view is not captured faded.
            view.setAlpha(1.0f);

            // An existing cache built with a non-zero background color is dropped so it is rebuilt
            // with the transparent one.
            if (color != 0) view.destroyDrawingCache();

            view.measure(View.MeasureSpec.makeMeasureSpec(width,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(height,
                            View.MeasureSpec.EXACTLY));

            view.layout(0, 0, width, height);

            view.buildDrawingCache();
            // getDrawingCache can return null, for example when the cache cannot be built at this
            // size.
            bitmap = view.getDrawingCache();
            if (bitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + view + ")", new RuntimeException());
                return bet;
            } else {
                // The cache bitmap belongs to the view and is destroyed just below, so a copy is
                // returned instead.
                bet = Bitmap.createBitmap(bitmap);
                // Restore the view
                view.setAlpha(alpha);
                view.destroyDrawingCache();
                view.setWillNotCacheDrawing(drawingCacheEnabled);
                view.setDrawingCacheBackgroundColor(color);
            }

        }
        return bet;
    }

    public static Bitmap makeLifeShareBitmap(Context context, int score, int kill, int maxCombo, int goldScore, Bitmap qrcodeBitmap) {
        // Inflated with no parent, so the layout's root size comes only from the measure specs in
        // the renderers.
        View view = LayoutInflater.from(context).inflate(R.layout.life_share_layout, null, false);
        HeadIconView mHeadIconView = (HeadIconView) view.findViewById(R.id.head_icon);
        TextView mNickname = (TextView) view.findViewById(R.id.nickname);
        TextView mScore = (TextView) view.findViewById(R.id.score);
        TextView mKill = (TextView) view.findViewById(R.id.kill);
        TextView mMaxCombo = (TextView) view.findViewById(R.id.combo_max);
        TextView mGoldScore = (TextView) view.findViewById(R.id.gold_coin);
        ImageView mQRcode = (ImageView) view.findViewById(R.id.qr_code);

        mHeadIconView.updateMine();
        mNickname.setText(LoginHelper.getNickname());
        mScore.setText("得分  " + score);
        mKill.setText("击杀  " + kill);
        mMaxCombo.setText("最大连击  " + maxCombo);
        mGoldScore.setText("金豆  " + goldScore);
        mQRcode.setImageBitmap(qrcodeBitmap);

        // Rendered at a fixed 1334 by 750, wider than tall. If the cache path yields null, a
        // direct canvas draw of the same view is used instead.
        int width = 1334;
        int height = 750;
        Bitmap bitmap = view2Bitmap(view, width, height);
        if (bitmap != null) {
            return bitmap;
        } else {
            return convertViewToBitmap(view, width, height);
        }
    }

    public static Bitmap makeRobCoinShareBitmap(Context context, int robRank, float rankPercent, int income, Bitmap bgBitmap, Bitmap qrcodeBitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.robcoin_share_layout, null, false);
        HeadIconView headerIcon = (HeadIconView) view.findViewById(R.id.header_icon);
        ImageView bgView = (ImageView) view.findViewById(R.id.iv_title_bg);
        TextView title = (TextView) view.findViewById(R.id.tv_rank_title);
        TextView name = (TextView) view.findViewById(R.id.tv_uesr_name);
        TextView incomeText = (TextView) view.findViewById(R.id.tv_income);
        ImageView qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);

        bgView.setImageBitmap(bgBitmap);
        title.setText(RobCoinTool.converTitle(robRank, rankPercent));
        headerIcon.updateMine();
        name.setText(LoginHelper.getNickname());
        qrcode.setImageBitmap(qrcodeBitmap);

        String incomeStr = RobCoinTool.converHappyCoinUnit(income);
        // Only a positive income gets a plus sign; zero or a negative value keeps the converter's
        // text, e.g. 0 shows with no plus.
        incomeStr = income > 0 ? ("+" + incomeStr) : incomeStr;
        incomeText.setText(incomeStr);

        // Rendered at the current screen size with no fallback, so the result can be null when the
        // drawing cache fails.
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        Bitmap b = view2Bitmap(view, width, height);

        return b;
    }

}
