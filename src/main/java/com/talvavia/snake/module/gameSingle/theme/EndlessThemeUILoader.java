/*
 * Applies the active theme to the endless-mode Android views: text colors, button and panel
 * backgrounds, and the operate control. Colors are checked with AssertUtils.assertColor and
 * replaced by the class's fallback constants before Color.parseColor sees them. For an
 * InlineTheme, drawables come from resources and are set at once on the calling thread. Any other
 * theme is cast to OutlineTheme, and its URLs are loaded through ImageLoaderUtil as RxJava Singles
 * whose results are applied on the main thread when they arrive. Several setters also fall back to
 * built-in drawables when a resource id is 0 or a URL is empty.
 */
package com.talvavia.snake.module.gameSingle.theme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.lib.widget.gf.GFBtn;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.widget.StrokeTextView;
import com.talvavia.snake.utils.AssertUtils;
import com.talvavia.snake.utils.BitmapExt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

/**
 * note：无尽模式的皮肤加载器
 */
public final class EndlessThemeUILoader {
    /**
     * Fallback colors, used whenever the theme's matching string fails assertColor.
     */
    private static final String mRankTodayColor = "#FFD232";
    private static final String mRankListSelfColor = "#FFEF62";
    private static final String mRankNormalColor = "#FFFFFF";
    private static final String mScoreColor = "#979797";
    private static final String mFloaterProgressBgColor = "#A6A7B5";

    /**
     * Fallback backgrounds for a 0 resource id or an empty URL; floaterBgId is the same drawable
     * mDefault sets as floater_bg_id.
     */
    private static final int floaterBgId = R.drawable.off_game_floater_view_bg;
    private static final int smallBgId = R.drawable.shape_5099a3ab_corners4;
    private static final int rankBgId = R.drawable.shape_80444e5c_corners4;

    public static void loadScoreColor(final ThemeInfo theme, StrokeTextView... textViews) {
        String scoreColorStr = theme.score_color;
        // The color is checked and parsed once, then applied to every view; passing no views does
        // nothing.
        String safeColor = AssertUtils.assertColor(scoreColorStr) ? scoreColorStr : mScoreColor;
        for (StrokeTextView textView : textViews) {
            textView.setColors(Color.parseColor(safeColor));
        }
    }


    /**
     * @param isRight 为 true 时使用右侧 emoji 面板背景，否则使用左侧
     */
    public static void setEmojiBg(final GFBtn btn, boolean isRight, ThemeInfo theme) {
        // Inline themes set the panel background synchronously and return before any loading is
        // started.
        if (theme instanceof InlineTheme) {
            InlineTheme inlineTheme = (InlineTheme) theme;
            int id = isRight ? inlineTheme.emoji_bg_right_id : inlineTheme.emoji_bg_left_id;
            Drawable bg = ResHelper.getDrawable(id);
            btn.setEmojiPanelBg(bg);
            return;
        }

        OutlineTheme outlineTheme = (OutlineTheme) theme;

        String url = isRight ? outlineTheme.emoji_bg_right_url : outlineTheme.emoji_bg_left_url;
        // The drawable is loaded on the download scheduler and delivered on the main thread, so
        // setEmojiPanelBg runs on the UI thread; if the load fails, onSuccess is not called and
        // the button keeps its previous background.
        ImageLoaderUtil.loadDrawable(url)
                .subscribeOn(RxSchedulers.DownloadScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        super.onSuccess(drawable);
                        if (btn == null) return;
                        btn.setEmojiPanelBg(drawable);
                    }
                });
    }

    public static void setGFBtn(final GFBtn btn, ThemeInfo theme) {
        // Same split as setEmojiBg: a resource drawable set immediately, or a URL loaded off the
        // main thread and set on arrival.
        if (theme instanceof InlineTheme) {
            int gfBtnId = ((InlineTheme) theme).gf_btn_id;
            Drawable source = ResHelper.getDrawable(gfBtnId);
            btn.setBtImage(source);
        } else {
            OutlineTheme outlineTheme = (OutlineTheme) theme;
            ImageLoaderUtil.loadDrawable(outlineTheme.gf_btn_url)
                    .subscribeOn(RxSchedulers.DownloadScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            super.onSuccess(drawable);
                            if (btn == null) return;
                            btn.setBtImage(drawable);
                        }
                    });
        }
    }

    public static void setMapBg(final View view, ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            int mapBgId = ((InlineTheme) theme).small_map_bg_id;
            // A resource id of 0 selects the built-in small-map shape instead.
            view.setBackgroundResource(mapBgId == 0 ? smallBgId : mapBgId);
            return;
        }

        String mapBgUrl = ((OutlineTheme) theme).small_map_bg_url;
        if (TextUtils.isEmpty(mapBgUrl)) {
            view.setBackgroundResource(smallBgId);
            return;
        }

        // Unlike setEmojiBg, no subscribeOn is applied here; only delivery of the drawable is
        // moved to the main thread. setRankBg and setFloatPanelBg load the same way.
        ImageLoaderUtil.loadDrawable(mapBgUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        super.onSuccess(drawable);
                        if (view == null) return;
                        view.setBackground(drawable);
                    }
                });
    }

    public static void setRankBg(final View view, ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            int rankBgId = ((InlineTheme) theme).rank_bg_id;
            // The local rankBgId shadows the static field, so the fallback must be named through
            // the class.
            view.setBackgroundResource(rankBgId == 0 ? EndlessThemeUILoader.rankBgId : rankBgId);
            return;
        }

        String rankBgUrl = ((OutlineTheme) theme).rank_bg_url;
        if (TextUtils.isEmpty(rankBgUrl)) {
            view.setBackgroundResource(EndlessThemeUILoader.rankBgId);
            return;
        }

        ImageLoaderUtil.loadDrawable(rankBgUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        super.onSuccess(drawable);
                        if (view == null) return;
                        view.setBackground(drawable);
                    }
                });
    }

    public static void setRankToday(ThemeInfo theme, TextView... textViews) {
        String rankToday = theme.rank_today_color; // 排行榜今天记录文字
        String safeColor = AssertUtils.assertColor(rankToday) ? rankToday : mRankTodayColor;

        for (TextView textView : textViews) {
            textView.setTextColor(Color.parseColor(safeColor));
        }
    }

    public static void setRankItem(ThemeInfo theme, boolean isLight, TextView... textViews) {
        String rankItemColor = theme.rank_item_light_color; // 排行榜自己的高亮颜色
        // The theme's highlight color is checked even when isLight is false; in that case every
        // view gets the fixed normal color instead.
        String safeColor = AssertUtils.assertColor(rankItemColor) ? rankItemColor : mRankListSelfColor;

        for (TextView textView : textViews) {
            textView.setTextColor(Color.parseColor(isLight ? safeColor : mRankNormalColor));
        }
    }

    public static void setFloatPanelBg(final View view, ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            int bgId = ((InlineTheme) theme).floater_bg_id;
            // A zero id and an empty URL both fall back to floaterBgId, the same drawable the
            // default theme uses.
            view.setBackgroundResource(bgId == 0 ? floaterBgId : bgId);
            return;
        }

        String bgUrl = ((OutlineTheme) theme).floater_bg_url;
        if (TextUtils.isEmpty(bgUrl)) {
            view.setBackgroundResource(floaterBgId);
            return;
        }

        ImageLoaderUtil.loadDrawable(bgUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        super.onSuccess(drawable);
                        if (view == null) return;
                        view.setBackground(drawable);
                    }
                });
    }

    public static int getFloaterProgressBgColor(ThemeInfo theme) {
        String progressBg = theme.floater_progress_bg_color;
        // Returns the parsed int rather than setting a view, falling back to the same string
        // mDefault uses when the theme's value fails the check.
        String safeColor = AssertUtils.assertColor(progressBg) ? progressBg : mFloaterProgressBgColor;
        return Color.parseColor(safeColor);
    }

    public static void setOperateTheme(final GOperateView view, ThemeInfo theme) {
        if (theme instanceof InlineTheme) {
            // The pressed state is added before WILD_CARD because StateListDrawable uses the first
            // state set that matches; the wildcard matches every state, so adding it first would
            // hide the pressed image.
            StateListDrawable speedBtnSrc = new StateListDrawable();
            int operateSpeedPressedId = ((InlineTheme) theme).operate_speed_press_id;
            int operateSpeedNormalId = ((InlineTheme) theme).operate_speed_normal_id;
            speedBtnSrc.addState(new int[]{android.R.attr.state_pressed}, ResHelper.getDrawable(operateSpeedPressedId));
            speedBtnSrc.addState(StateSet.WILD_CARD, ResHelper.getDrawable(operateSpeedNormalId));

            int innerId = ((InlineTheme) theme).operate_inner_id;
            int outerId = ((InlineTheme) theme).operate_out_id;
            // Bitmaps are used only when both ids are non-zero; if either is 0, the theme's inner
            // and outer color strings are passed instead, and the speed drawable is applied either
            // way.
            if (innerId != 0 && outerId != 0) {
                Bitmap inner = BitmapExt.getBitmapFromRes(innerId);
                Bitmap outer = BitmapExt.getBitmapFromRes(outerId);
                view.setTheme(inner, outer, speedBtnSrc);
                return;
            }

            String innerColor = ((InlineTheme) theme).operate_inner_color;
            String outColor = ((InlineTheme) theme).operate_out_color;
            view.setTheme(innerColor, outColor, speedBtnSrc);
            return;
        }


        OutlineTheme outlineTheme = (OutlineTheme) theme;
        // If either image URL is empty, the color variant is used: only the two speed images are
        // downloaded and combined into one StateListDrawable, which is then applied together with
        // the color strings.
        if (TextUtils.isEmpty(outlineTheme.operate_inner_url) || TextUtils.isEmpty(outlineTheme.operate_out_url)) {
            // zip waits for both loads and fails if either fails, in which case onSuccess never
            // runs and the operate view is left as it was.
            Single.zip(
                            ImageLoaderUtil.loadDrawable(outlineTheme.operate_speed_press_url), // speed-press
                            ImageLoaderUtil.loadDrawable(outlineTheme.operate_speed_normal_url), // speed-normal
                            (drawable, drawable2) -> {
                                StateListDrawable speedBtnSrc = new StateListDrawable();
                                speedBtnSrc.addState(new int[]{android.R.attr.state_pressed}, drawable);
                                speedBtnSrc.addState(StateSet.WILD_CARD, drawable2);
                                return speedBtnSrc;
                            }
                    )
                    .subscribeOn(RxSchedulers.DownloadScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<StateListDrawable>() {
                        @Override
                        public void onSuccess(StateListDrawable speedBtnSrc) {
                            super.onSuccess(speedBtnSrc);
                            if (view == null) return;
                            view.setTheme(outlineTheme.operate_inner_color, outlineTheme.operate_out_color, speedBtnSrc);
                        }
                    });

        } else {
            // With both image URLs present, all four drawables are zipped; the zipper runs on the
            // thread of whichever load finishes last, so the view work is posted through
            // RxSchedulers.runUI because this chain has no observeOn.
            Single.zip(
                            ImageLoaderUtil.loadDrawable(outlineTheme.operate_inner_url), // inner
                            ImageLoaderUtil.loadDrawable(outlineTheme.operate_out_url), // out

                            ImageLoaderUtil.loadDrawable(outlineTheme.operate_speed_press_url), // speed-press
                            ImageLoaderUtil.loadDrawable(outlineTheme.operate_speed_normal_url), // speed-normal
                            (drawable, drawable2, drawable3, drawable4) -> {
                                RxSchedulers.runUI(() -> {
                                    if (view == null) return;
                                    // UI
                                    StateListDrawable speedBtnSrc = new StateListDrawable();
                                    speedBtnSrc.addState(new int[]{android.R.attr.state_pressed}, drawable3);
                                    speedBtnSrc.addState(StateSet.WILD_CARD, drawable4);

                                    view.setTheme(
                                            BitmapExt.drawable2Bitmap(drawable),
                                            BitmapExt.drawable2Bitmap(drawable2),
                                            speedBtnSrc
                                    );
                                });
                                // The Boolean only completes the Single so the empty observer can
                                // subscribe; the theme is applied inside runUI, not in onSuccess.
                                return true;
                            }
                    ).subscribe(new SimpleSingleObserver<Boolean>());
        }
    }
}
