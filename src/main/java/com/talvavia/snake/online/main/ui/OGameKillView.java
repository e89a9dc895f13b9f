/*
 * A full-width kill-broadcast banner for the online game that queues kill events and shows them
 * one at a time. addQueue filters events into a FIFO queue and calls playNext, and show picks a
 * route per event type. Routes are sound only, an SVGA clip with the two names drawn in, or a
 * banner built from view animations: center background, then center text, then side names, then a
 * fade. The isStart flag is shared by all routes and blocks playNext while a broadcast runs. Every
 * route that ends clears it and calls playNext, so the queue drains as a chain of callbacks.
 */
package com.talvavia.snake.online.main.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FlagsConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.OGameBroadcastInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBroadcastModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.repo.OGameBroadcastModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.TeamUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.utils.AssertUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

public class OGameKillView extends LinearLayout {
    private Context mContext;
    private ImageView centerBgImg;
    private ImageView centerTextImg;
    private TextView leftTx;
    private TextView rightTx;
    private TranslateAnimation leftTranslateAnim;
    private TranslateAnimation rightTranslateAnim;
    private ValueAnimator centerTextAnim;
    private ScaleAnimation centerBgAnim;
    private AlphaAnimation alphaAnim;
    /**
     * True from the moment show commits to a visible broadcast until its fade or SVGA clip ends;
     * playNext returns early while set, which keeps broadcasts from overlapping.
     */
    private boolean isStart;
    /**
     * Pending events in arrival order; only addQueue adds to it and only playNext removes from it,
     * one event per finished broadcast.
     */
    private Queue<GameKillInfo> queue = new ArrayDeque<>();
    private SoundPlayer soundPlayer;
    private SVGABaseView svgaBaseView;
    /**
     * Created lazily the first time an SVGA event is shown and kept for later ones.
     */
    private TextPaint svgaPaint;
    private ImageView centerConfigBgIv;

    public OGameKillView(Context context) {
        super(context);
        isStart = false;
        mContext = context;
        init();
    }

    public OGameKillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Children are scaled up to 1.2 and slid in from 250 dp off their rest positions, so
        // clipping is turned off to let them draw past the bounds.
        setClipChildren(false);
        setClipToPadding(false);
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.online_game_kill_view, this);
        centerBgImg = (ImageView) findViewById(R.id.game_kill_center_text_bg);
        centerTextImg = (ImageView) findViewById(R.id.game_kill_center_text_img);
        centerConfigBgIv = (ImageView) findViewById(R.id.game_kill_center_iv);
        leftTx = (TextView) findViewById(R.id.game_kill_center_left_text);
        rightTx = (TextView) findViewById(R.id.game_kill_center_right_text);
        svgaBaseView = (SVGABaseView) findViewById(R.id.game_revenge_svga);
        // The SVGA route does not use hideAnim, so this finish callback does that route's part of
        // the chain: clear the flag, reset the children and start the next queued event.
        svgaBaseView.setCallback(new SVGABaseView.Callback() {
            @Override
            public void onFinished() {
                super.onFinished();
                isStart = false;
                hideView();
                playNext();
            }
        });
    }

    private void adjustBroadcastUI() {
        if(null == centerBgImg || null == centerConfigBgIv) {
            return;
        }
        // Scales the configured background by the height ratio of the text background to it, plus
        // 0.7. For example, heights of 60 and 120 give 0.7 + 0.5 = 1.2. A zero config height makes
        // the division infinite or NaN, which sanitizeScaleValue clamps.
        final float sanitizeScale = sanitizeScaleValue(0.7f + centerBgImg.getMeasuredHeight() / (float)centerConfigBgIv.getMeasuredHeight());
        // Posted so the pivot is taken from the measured size after the image loaded in
        // adjustCenterConfigBg has been laid out.
        centerConfigBgIv.post(new Runnable() {
            @Override
            public void run() {
                centerConfigBgIv.setPivotX(centerConfigBgIv.getMeasuredWidth() / 2.0f);
                centerConfigBgIv.setPivotY(centerConfigBgIv.getMeasuredHeight() / 2.0f);

                centerConfigBgIv.setScaleY(sanitizeScale);
                centerConfigBgIv.setScaleX(sanitizeScale);
            }
        });
    }

    /**
     * Finite values pass through unchanged. Negative infinity becomes -Float.MAX_VALUE. Positive
     * infinity and NaN both fail the first two tests and fall through to Float.MAX_VALUE.
     */
    private float sanitizeScaleValue(float value) {
        if (value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE) {
            return value;
        } else if (value < -Float.MAX_VALUE) {
            return -Float.MAX_VALUE;
        }
        return Float.MAX_VALUE;
    }

    /**
     * Resolves the team broadcast config for the event through its teamBroadcastId. It returns
     * null when there is no event, no matching repo entry, or no info on it, and callers then keep
     * the default look.
     */
    private OGameBroadcastInfoModel getBroadcastInfo(GameKillInfo gameKillInfo) {
        if(null == gameKillInfo) {
            return null;
        }
        OGameBroadcastModel mode = (OGameBroadcastModel) OGameBroadcastModelRepo.getInstance().getDataById(gameKillInfo.teamBroadcastId);
        if(null == mode) {
            return null;
        }
        return (OGameBroadcastInfoModel) mode.getInfo();
    }

    /**
     * The extra image is shown only in team mode with a non-empty animUrl; otherwise it is GONE,
     * so it takes no layout space.
     */
    private void adjustCenterConfigBg(OGameBroadcastInfoModel model) {
        // 动画图片
        if(GameStatus.gameInfo.isGameModeTeam() && null != model && !TextUtils.isEmpty(model.animUrl)) {
            ImageLoaderUtil.loadOriginImage(model.animUrl, centerConfigBgIv);
            centerConfigBgIv.setVisibility(VISIBLE);
        } else {
            centerConfigBgIv.setVisibility(GONE);
        }
    }

    /**
     * Created on first use and on attach. onDetachedFromWindow releases and nulls it, so a later
     * call builds a fresh player from the sound map.
     */
    private SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer().load(GameKillSound.getSoundSource());
        }
        return soundPlayer;
    }

    /**
     * Static forwarder to the private overload, so other code in this package that holds the view
     * can hand it a loaded SVGA entity.
     */
    static void showSvgaEntity(OGameKillView view, GameKillInfo info, SVGAVideoEntity videoItem) {
        view.showSvgaEntity(info, videoItem);
    }

    /**
     * Swaps the text slots keyed "a_name" and "b_name" in the clip for the killer and victim
     * names, drawn with svgaPaint. When playback ends, the callback set in init carries the chain
     * on.
     */
    private void showSvgaEntity(GameKillInfo info, SVGAVideoEntity videoItem) {
        SVGADynamicEntity textEntity = new SVGADynamicEntity();
        textEntity.setDynamicText(info.killerName, svgaPaint, "a_name");
        textEntity.setDynamicText(info.dieName, svgaPaint, "b_name");
        SVGADrawable drawable = new SVGADrawable(videoItem, textEntity);
        svgaBaseView.setImageDrawable(drawable);
        svgaBaseView.startAnimation();

        getSoundPlayer().play(GameKillSound.REVENGE);
    }

    /**
     * Returns on null without touching isStart. Types 100 and 20 move straight to the next event
     * and never set isStart, so they do not block the queue.
     */
    private void show(GameKillInfo gameKillInfo) {
        if (gameKillInfo == null) {
            return;
        }
        int type = gameKillInfo.type;

        if (type == 100) {
            playNext();
            return;
        }
        if (type == 20) {
            getSoundPlayer().play(GameKillSound.GAME_OVER);
            playNext();
            return;
        }

        // Set before any asynchronous work so an addQueue arriving meanwhile only queues and does
        // not start a second broadcast.
        isStart = true;
        setVisibility(VISIBLE);

        // Type 4 in a single game uses the SVGA clip instead of the banner; the clip loads
        // asynchronously and GameKillSvgaCallback receives the result.
        if (gameKillInfo.isSingleGame && type == 4) {
            if (svgaPaint == null) {
                svgaPaint = new TextPaint();
                svgaPaint.setColor(Color.WHITE);
                svgaPaint.setTextSize(ScreenUtil.dip2px(10));
            }
            svgaBaseView.setVisibility(VISIBLE);
            svgaBaseView.loadFromAsset("svga/broadcast/revenge_broadcast.svga",
                    new GameKillSvgaCallback(this, gameKillInfo));
            return;
        }

        // 组队广播
        OGameBroadcastInfoModel broadcastInfo = getBroadcastInfo(gameKillInfo);
        // 设置名字以及颜色
        setLeftTx(gameKillInfo, broadcastInfo);
        // The names are set before the type is checked, so an unknown type still overwrites the
        // texts, but they stay hidden because play is never reached.
        setRightTx(gameKillInfo, broadcastInfo);
        // Each known type picks a background, a text image and a sound. Types 1, 10, 11 and 13 use
        // the large background and the others use the small one.
        if (type == 1) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_first_blood, centerTextImg);
            int soundType = GameKillSound.FIRST_BLOOD;
            if(useNewFirstBloodEffect()) {
                soundType = GameKillSound.NEW_FIRST_BLOOD;
            }
            getSoundPlayer().play(soundType);
        } else if (type == 3) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_shut_down, centerTextImg);
            getSoundPlayer().play(GameKillSound.SHUT_DOWN);
        } else if (type == 4) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_revenge, centerTextImg);
            getSoundPlayer().play(GameKillSound.REVENGE);
        } else if (type == 5) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_penta, centerTextImg);
            getSoundPlayer().play(GameKillSound.PENTA_KILL);
        } else if (type == 6) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_quatary, centerTextImg);
            getSoundPlayer().play(GameKillSound.QUATARY_KILL);
        } else if (type == 7) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_triple, centerTextImg);
            getSoundPlayer().play(GameKillSound.TRIPLE_KILL);
        } else if (type == 8) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_double, centerTextImg);
            getSoundPlayer().play(GameKillSound.DOUBLE_KILL);
        } else if (type == 9) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_legendary, centerTextImg);
            getSoundPlayer().play(GameKillSound.LEGENDARY);
        } else if (type == 10) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_god_like, centerTextImg);
            getSoundPlayer().play(GameKillSound.GOD_LIKE);
        } else if (type == 11) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_monster_kill, centerTextImg);
            getSoundPlayer().play(GameKillSound.MONSTER_KILL);
        } else if (type == 12) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgSmallResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_rampage, centerTextImg);
            getSoundPlayer().play(GameKillSound.RAMPAGE);
        } else if (type == 13) {
            ImageLoaderUtil.loadNormalImage(OTheme.gameKillCenterTextBgResId, centerBgImg);
            ImageLoaderUtil.loadNormalImage(R.drawable.game_kill_killing_spree, centerTextImg);
            getSoundPlayer().play(GameKillSound.KILLING_SPREE);
        } else {
            // An unsupported type shows nothing, so the flag is cleared again and the chain moves
            // on at once.
            isStart = false;
            playNext();
            return;
        }
        play(broadcastInfo);
    }

    /**
     * Defaults to the old sound whenever the user config or its flags block is missing.
     */
    private boolean useNewFirstBloodEffect() {
        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        if(null == config) {
            return false;
        }
        FlagsConfig flagsConfig = config.flagsConfig;
        if(null == flagsConfig) {
            return false;
        }
        return flagsConfig.useNewFirstBloodEffect();
    }

    /**
     * Timeline: the background widens over 160 ms, then the text pulses for 300 ms. The names
     * start at 410 ms and slide for 100 ms. After 850 ms more the banner fades for 300 ms, so a
     * banner lasts about 1.66 s.
     */
    private void play(OGameBroadcastInfoModel model) {
        hideView();
        playCenterAinm(model);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playLeftTextAnim();
                playRightTextAnim();
            }
        }, 410);
    }

    public void addQueue(GameKillInfo gameKillInfo) {
        // Java gives && priority over ||. An event is kept if the queue is empty, if the local
        // player killed, or if the local player died and the type is 3. Any other event that
        // arrives while items are waiting is dropped.
        if (queue.size() <= 0
                || StringUtil.equal(LoginHelper.getNickname(), gameKillInfo.dieName) && gameKillInfo.type == 3
                || StringUtil.equal(LoginHelper.getNickname(), gameKillInfo.killerName)) {
            queue.add(gameKillInfo);
        }
        // Called every time so an idle view starts the new event at once; if a broadcast is
        // running, it returns and the event waits.
        playNext();
    }

    /**
     * Does nothing while a broadcast is running. isStart is cleared in the fade listener in
     * hideAnim, in the SVGA onFinished callback, or in show for a type with no banner, and each
     * then calls playNext to carry on the chain.
     */
    private void playNext() {
        if (isStart || queue.size() == 0) {
            return;
        }
        GameKillInfo gameKillInfo = queue.poll();
        show(gameKillInfo);
    }

    /**
     * The banner children become INVISIBLE so they keep their layout space and measured sizes for
     * the next scale and pivot math. The SVGA view becomes GONE.
     */
    private void hideView() {
        centerBgImg.setVisibility(View.INVISIBLE);
        centerTextImg.setVisibility(View.INVISIBLE);
        centerConfigBgIv.setVisibility(View.INVISIBLE);
        leftTx.setVisibility(View.INVISIBLE);
        rightTx.setVisibility(View.INVISIBLE);
        svgaBaseView.setVisibility(GONE);
    }

    /**
     * The pivot uses the current width and height, which are zero before the first layout.
     */
    private void playCenterAinm(OGameBroadcastInfoModel model) {
        centerBgImg.clearAnimation();
        centerConfigBgIv.clearAnimation();
        // Widens the background from 20% to full width while keeping its height. FillAfter holds
        // the final frame until hideAnim clears it.
        centerBgAnim = new ScaleAnimation(0.2f, 1.0f, 1.0f, 1.0f,
                centerBgImg.getWidth() / 2f, centerBgImg.getHeight() / 2f);
        centerBgAnim.setFillAfter(true);
        centerBgAnim.setDuration(160);
        centerBgImg.startAnimation(centerBgAnim);
        centerBgImg.setVisibility(View.VISIBLE);
        adjustCenterConfigBg(model);
        centerBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The config image scale depends on the measured heights, so it is applied only
                // once the background has finished growing.
                adjustBroadcastUI();
                playCenterTextAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The scale is set as a view property, not a view Animation, so the clearAnimation calls in
     * hideAnim do not affect it. It ends at 1, which leaves the image at its normal size.
     */
    private void playCenterTextAnim() {
        //放大缩小动画
        centerTextAnim = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        centerTextAnim.setDuration(300);
        centerTextAnim.setInterpolator(new LinearInterpolator());
        centerTextAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (float) valueAnimator.getAnimatedValue();
                centerTextImg.setScaleX(f);
                centerTextImg.setScaleY(f);
            }
        });
        centerTextAnim.start();
        centerTextImg.setVisibility(View.VISIBLE);
    }

    private void playLeftTextAnim() {
        leftTx.clearAnimation();
        // Starts 250 dp to the left and lands on the layout position. FillAfter is false because
        // the end frame already matches where the view sits.
        leftTranslateAnim = new TranslateAnimation(-ScreenUtil.dip2px(250), 0.0f, 0.0f, 0.0f);
        leftTranslateAnim.setFillAfter(false);
        leftTranslateAnim.setDuration(100);
        leftTranslateAnim.setInterpolator(new AccelerateInterpolator());
        leftTx.startAnimation(leftTranslateAnim);
        leftTx.setVisibility(View.VISIBLE);
    }

    private void playRightTextAnim() {
        rightTx.clearAnimation();
        rightTranslateAnim = new TranslateAnimation(ScreenUtil.dip2px(250), 0.0f, 0.0f, 0.0f);
        rightTranslateAnim.setFillAfter(false);
        rightTranslateAnim.setDuration(100);
        rightTranslateAnim.setInterpolator(new AccelerateInterpolator());
        rightTx.startAnimation(rightTranslateAnim);
        rightTx.setVisibility(View.VISIBLE);
        // Only this slide has an end listener, so the right name paces the rest of the banner: 850
        // ms after it lands, the fade begins.
        rightTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAnim();
                    }
                }, 850);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * clearAnimation removes the filled scale on the background before the fade. One
     * AlphaAnimation instance drives all five views, so its single end listener finishes the
     * banner for all of them.
     */
    private void hideAnim() {
        centerBgImg.clearAnimation();
        centerConfigBgIv.clearAnimation();
        centerTextImg.clearAnimation();
        leftTx.clearAnimation();
        rightTx.clearAnimation();
        alphaAnim = new AlphaAnimation(1F, 0F);
        alphaAnim.setDuration(300);
        centerBgImg.startAnimation(alphaAnim);
        centerConfigBgIv.startAnimation(alphaAnim);
        centerTextImg.startAnimation(alphaAnim);
        leftTx.startAnimation(alphaAnim);
        rightTx.startAnimation(alphaAnim);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideView();
                // Restores full alpha on each view so the next banner does not start faded.
                centerBgImg.setAlpha(1F);
                centerConfigBgIv.setAlpha(1F);
                centerTextImg.setAlpha(1F);
                leftTx.setAlpha(1F);
                rightTx.setAlpha(1F);
                // Cleared only after the views are hidden, so the next event begins from a clean
                // layout.
                isStart = false;
                playNext();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * The text color is white unless team mode has a broadcast config whose color string passes
     * assertColor. That check comes before Color.parseColor, which throws on strings it cannot
     * parse.
     */
    private void setLeftTx(GameKillInfo gameKillInfo, OGameBroadcastInfoModel model) {
        leftTx.setText(gameKillInfo.killerName);
        int color = ResHelper.getColor(R.color.sk_white);
        if (GameStatus.gameInfo.isGameModeTeam() && null != model && AssertUtils.assertColor(model.broadcastTextColor)) {
            color = Color.parseColor(model.broadcastTextColor);
        }
        leftTx.setTextColor(color);
        int teamIndex = 0;
        // Outside team mode the killer always gets name background 0. In team mode the index comes
        // from the killer's team id.
        if (GameStatus.gameInfo.isGameModeTeam()) {
            teamIndex = GameStatus.gameInfo.getTeamIndexByBid(gameKillInfo.killerTeamId);
        }
        leftTx.setBackgroundResource(TeamUtil.getKillNameBgRes(teamIndex));
    }

    private void setRightTx(GameKillInfo gameKillInfo, OGameBroadcastInfoModel model) {
        rightTx.setText(gameKillInfo.dieName);
        int color = ResHelper.getColor(R.color.sk_white);
        if (GameStatus.gameInfo.isGameModeTeam() && null != model && AssertUtils.assertColor(model.broadcastTextColor)) {
            color = Color.parseColor(model.broadcastTextColor);
        }
        rightTx.setTextColor(color);
        // The victim defaults to name background 1, so both sides differ outside team mode. In
        // team mode it is looked up from dieTeamId.
        int teamIndex = 1;
        if (GameStatus.gameInfo.isGameModeTeam()) {
            teamIndex = GameStatus.gameInfo.getTeamIndexByBid(gameKillInfo.dieTeamId);
        }
        rightTx.setBackgroundResource(TeamUtil.getKillNameBgRes(teamIndex));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Builds the sound player as the view attaches, ahead of the first broadcast.
        getSoundPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Drops only the pending events; a broadcast already running still finishes and then finds the
     * queue empty.
     */
    public void clear() {
        queue.clear();
    }

    /**
     * One kill event. show reads type to choose the route, and in team mode the team ids pick name
     * backgrounds and teamBroadcastId picks the config.
     */
    public static class GameKillInfo {
        public boolean isSingleGame;
        public int type;
        public int teamBroadcastId;
        public String dieName;
        public int dieTeamId;
        public String killerName;
        public int killerTeamId;
    }

    /**
     * The constants are keys into the map from getSoundSource and are the values passed to
     * SoundPlayer.play.
     */
    private static class GameKillSound {
        static final int DOUBLE_KILL = 5;
        static final int FIRST_BLOOD = 6;
        static final int GOD_LIKE = 7;
        static final int KILLING_SPREE = 8;
        static final int LEGENDARY = 9;
        static final int MONSTER_KILL = 10;
        static final int PENTA_KILL = 11;
        static final int RAMPAGE = 12;
        static final int REVENGE = 13;
        static final int SHUT_DOWN = 14;
        static final int TRIPLE_KILL = 15;
        static final int QUATARY_KILL = 16;
        static final int GAME_OVER = 17;
        static final int NEW_FIRST_BLOOD = 18;

        /**
         * Builds a new map on each call; getSoundPlayer calls it each time it creates a player.
         */
        public static HashMap<Integer, Integer> getSoundSource() {
            HashMap<Integer, Integer> soundSource = new HashMap<>();
            soundSource.put(DOUBLE_KILL, R.raw.cv_doublekill_01);
            soundSource.put(FIRST_BLOOD, R.raw.cv_firstblood_01);
            soundSource.put(GOD_LIKE, R.raw.cv_godlike_01);
            soundSource.put(KILLING_SPREE, R.raw.cv_killingspree_01);
            soundSource.put(LEGENDARY, R.raw.cv_legendary_01);
            soundSource.put(MONSTER_KILL, R.raw.cv_monsterkill_01);
            soundSource.put(PENTA_KILL, R.raw.cv_pentakill_01);
            soundSource.put(RAMPAGE, R.raw.cv_rampage_01);
            soundSource.put(REVENGE, R.raw.cv_revenge_01);
            soundSource.put(SHUT_DOWN, R.raw.cv_shutdown_01);
            soundSource.put(TRIPLE_KILL, R.raw.cv_triplekill_01);
            soundSource.put(QUATARY_KILL, R.raw.cv_quatarykill_01);
            soundSource.put(GAME_OVER, R.raw.cv_game_over);
            soundSource.put(NEW_FIRST_BLOOD, R.raw.cv_new_first_blood_01);
            return soundSource;
        }

    }
}
