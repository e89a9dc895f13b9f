/*
 * Shows a full-screen, touch-blocking presentation of the best player among the given gamers. The
 * constructor inflates the views, then fetches each gamer's profile by uid off the main thread and
 * sorts the profiles so the strongest is last. On the main thread it hands them to
 * `showBestPlayer`. That method starts the title and skin animations and the timed sounds. It then
 * fills the bottom area with the last profile's suit or skin image, head icon, gender and name,
 * matching the profile back to its `GamerInfo` by uid. Sounds come from a lazily built
 * `SoundPlayer`, which is released together with any pending sound tasks when the view leaves the
 * window.
 */
package com.talvavia.snake.module.olgame.show;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.module.olgame.show.showlist.AnimaUtil;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.UserShowIconView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShowPkFragment extends FragmentLayoutWrapper {
    /**
     * These are the keys of the sound map built in `getSoundPlayer`; `play` takes these keys, not
     * the raw resource ids.
     */
    public static final int SHOW_PK_SKIN1 = 133;
    public static final int SHOW_PK_BEST = 135;
    public static final int SHOW_PK_BEST_1 = 137;
    public static final int SHOW_PK_BEST_2 = 138;
    private SVGABaseView svgaBg;
    private SVGABaseView topSvgaImg;
    private SVGABaseView centerTopSvgaImg;
    private SVGABaseView centerDownSvgaImg;
    private View teamSuitLay;
    private SVGABaseView teamSuitStageView;
    private ImageView teamSuitIv;
    private View topContainer;
    private TextView topTitle;
    private View bottomContainer;
    private View centerContainer;

    private UserShowIconView showIconView;

    private ImageView skinImg;
    private SkinStarView skinStarView;
    private HeadIconView headIconView;
    private ImageView gender;
    private TextView name;

    public ShowPkFragment(@NonNull Context context, List<GamerInfo> gamerInfos) {
        super(context);
        LogUtils.e("occc", "ShowPkFragment: ");
        // Stored before the request starts because `showBestPlayer` later searches this list by
        // uid through `getTargetInfo`.
        this.gamerInfos = gamerInfos;
        initView();

        // The gamers' uids are collected in list order and passed to `UserManager.getUserInfo`;
        // the returned profile list is sorted in place before delivery.
        Observable.just(gamerInfos).map(gamerInfos1 -> {
            List<String> strings = new ArrayList<>();
            for (GamerInfo gamerInfo : gamerInfos1) {
                strings.add(gamerInfo.uid);
            }
            return strings;
        }).flatMap(strings -> {
            return UserManager.getUserInfo(strings);
        }).map(persons -> {
            // Sorts ascending so the strongest profile ends up last. For example, show values 3
            // and 8 put the 8 last. On equal show, the larger star count goes last when both
            // profiles have `grade_info`; otherwise the larger age goes last.
            Collections.sort(persons, (p1, p2) -> {
                // 按 show 升序排，排在最后的最厉害
                if (p1.show > p2.show) {
                    return 1;
                } else if (p1.show == p2.show) {
                    // 这里按星星排序，如果星星也没有，则按年龄排
                    if (p1.grade_info != null && p2.grade_info != null) {
                        if (p1.grade_info.star < p2.grade_info.star) {
                            return -1;
                        } else if (p1.grade_info.star == p2.grade_info.star) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else if (p1.age < p2.age) {
                        return -1;
                    } else if (p1.age == p2.age) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    // `p1.show` is smaller here, so `p1` sorts first.
                    return -1;
                }
            });
            return persons;
        }).subscribeOn(RxSchedulers.MiddleIOScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<Person>>() {
            @Override
            public void onNext(@NonNull List<Person> persons) {
                super.onNext(persons);
                showBestPlayer(persons);
            }
        });
    }

    // 根据情况展示队伍皮肤
    private void check2ShowSuit(GamerInfo gamerInfo) {
        // A null gamer, or one whose `suitChosen` is false, hides the whole suit area; otherwise
        // the stage animation and suit image are shown.
        if (gamerInfo != null && gamerInfo.suitChosen()) {
            teamSuitLay.setVisibility(VISIBLE);
            teamSuitStageView.loadFromAsset(SVGA_TEAM_SUIT_STAGE);
            // 加载展示队伍皮肤
            bindTeamSuit(gamerInfo, teamSuitIv, false);
        } else {
            teamSuitLay.setVisibility(GONE);
        }
    }

    // 加载队伍套装对应队伍的图片
    private void bindTeamSuit(GamerInfo gamerInfo, ImageView showIv, boolean isCircle) {
        // Each missing piece (gamer, view, suit model, model info, team entry or image url) ends
        // the method without touching the view, so any earlier image stays.
        if (gamerInfo == null || showIv == null) {
            return;
        }

        ArticleBaseModel model = TeamSuitModelRepo.getInstance().getDataById(gamerInfo.suit_id);
        if (model == null || model.getInfo() == null) {
            return;
        }
        // 根据游戏队伍id获取对应的图片信息位置
        int index = ((TeamSuitInfoModel) model.getInfo()).getGameInfoIndex(gamerInfo.team_id);
        if (index < 0 || index >= ((TeamSuitInfoModel) model.getInfo()).getGameInfoSize()) {
            return;
        }

        TeamSuitInfoModel.GameInfo gameInfo = ((TeamSuitInfoModel) model.getInfo()).gameInfoList.get(index);
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.gameImgUrl)) {
            // The bottom skin slot passes true to get a circular image; the suit area passes
            // false.
            if (isCircle) {
                ImageLoaderUtil.loadCircleImage(gameInfo.gameImgUrl, showIv);
            } else {
                ImageLoaderUtil.loadNormalImage(gameInfo.gameImgUrl, showIv);
            }
        }
    }

    private static final String SVGA_TEAM_SUIT_STAGE = "lottie/show_pk/suit/stage.svga";

    private SoundPlayer getSoundPlayer() {
        // Built on first use and again after `stopAllVoice` clears it, so a reattached view gets a
        // fresh player.
        if (soundPlayer == null) {
            HashMap<Integer, Integer> soundPoolMap = new HashMap<>();
            soundPoolMap.put(SHOW_PK_SKIN1, R.raw.show_pk_6);
            soundPoolMap.put(SHOW_PK_BEST, R.raw.show_pk_7);
            soundPoolMap.put(SHOW_PK_BEST_1, R.raw.show_pk_8);
            soundPoolMap.put(SHOW_PK_BEST_2, R.raw.show_pk_9);
            soundPlayer = new SoundPlayer().load(soundPoolMap);
        }
        return soundPlayer;
    }

    private SoundPlayer soundPlayer;
    /**
     * Applied to both centre animations in `initLottie`; because the field is not final, a change
     * only affects views initialised afterwards.
     */
    public static float CENTER_SVGA_SCALE = 1.78F;

    private static final String SVGA_SKIN_BG_TOP = "lottie/show_pk/skin/svga/zx02_2.svga";
    private static final String SVGA_SKIN_BG_DOWN = "lottie/show_pk/skin/svga/zx02_1.svga";
    private static final String SVGA_BG = "lottie/show_pk/bg/shiny_bg.svga";
    private static final String SVGA_TOP_BG = "lottie/show_pk/top/svga/team_match_winner_title.svga";


    private void initLottie() {
        // In low-performance mode the background animation is never loaded and the centre views
        // are not scaled; `showBestPlayer` makes the same check before loading the centre
        // animations.
        if (AppSettingConfig.isLowPerformance()) {
            return;
        }
        centerTopSvgaImg.setScaleX(CENTER_SVGA_SCALE);
        centerTopSvgaImg.setScaleY(CENTER_SVGA_SCALE);
        centerDownSvgaImg.setScaleX(CENTER_SVGA_SCALE);
        centerDownSvgaImg.setScaleY(CENTER_SVGA_SCALE);
        svgaBg.loadFromAsset(SVGA_BG);
    }

    private void initView() {
        // Inflates into this view first, since every lookup below depends on it; `initLottie` runs
        // last because it uses the animation views found here.
        inflate(getContext(), R.layout.show_pk_fragment, this);
        topTitle = findViewById(R.id.show_pk_top_title);
        topContainer = findViewById(R.id.top_container);
        centerContainer = findViewById(R.id.show_pk_center_skin);
        bottomContainer = findViewById(R.id.bottom_container);

        showIconView = findViewById(R.id.pk_show_show_icon);
        showIconView.setStyle(1);
        skinImg = findViewById(R.id.item_img);
        skinStarView = findViewById(R.id.show_pk_skin_star);
        headIconView = findViewById(R.id.head_icon);
        gender = findViewById(R.id.gender_img);
        name = findViewById(R.id.name_tv);
        svgaBg = findViewById(R.id.lottie_bg);
        topSvgaImg = findViewById(R.id.top_svga_img);
        centerTopSvgaImg = findViewById(R.id.center_top_svga_img);
        centerDownSvgaImg = findViewById(R.id.center_down_svga_img);

        teamSuitLay = findViewById(R.id.team_suit_lay);
        teamSuitStageView = findViewById(R.id.team_suit_stage_view);
        teamSuitIv = findViewById(R.id.team_suit_iv);
        initLottie();
    }

    /**
     * The two sounds start together at the first delay. The runnables are kept as fields so
     * `stopAllVoice` can cancel exactly these posted tasks with `removeCallbacks`.
     */
    private Runnable voiceBest = () -> {
        getSoundPlayer().play(SHOW_PK_BEST);
        getSoundPlayer().play(SHOW_PK_BEST_1);
    };

    private Runnable voiceBest2 = () -> {
        getSoundPlayer().play(SHOW_PK_BEST_2);
    };

    private void playVoice() {
        // Timed from the call in `showBestPlayer`: the first pair plays after 200 ms and the third
        // sound after 700 ms, both on this view's queue.
        postDelayed(voiceBest, 200);
        postDelayed(voiceBest2, 700);
    }

    private List<GamerInfo> gamerInfos;


    public static ShowPkFragment show(Context context, List<GamerInfo> gamerInfos) {
        // When `CollectionUtil.isEmpty` reports the list empty, nothing is shown and null is
        // returned, so callers must check the result.
        if (CollectionUtil.isEmpty(gamerInfos)) {
            return null;
        }
        ShowPkFragment fragment = new ShowPkFragment(context, gamerInfos);
        FragmentUtil.show(context, fragment);
        return fragment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Builds and loads the player on attach, ahead of the delayed play calls.
        getSoundPlayer();
    }

    @Nullable
    private GamerInfo getTargetInfo(String uid) {
        GamerInfo info = null;
        // Returns the first entry with a matching uid, skipping null entries, or null when none
        // match; `check2ShowSuit` hides the suit area for null.
        for (GamerInfo temp : gamerInfos) {
            if (temp == null || !temp.uid.equals(uid)) {
                continue;
            }
            info = temp;
            break;
        }
        return info;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending sound tasks and frees the player, so nothing plays after the view is
        // gone.
        stopAllVoice();
    }

    private void stopAllVoice() {
        removeCallbacks(voiceBest);
        removeCallbacks(voiceBest2);
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    // 拦截所有触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps touches from reaching any child view.
        return true;
    }

    /**
     * Handed to `AnimaUtil` along with both containers; whenever it runs, it plays the skin sound
     * through the shared player.
     */
    private Runnable soundTask = () -> {
        getSoundPlayer().play(SHOW_PK_SKIN1);
    };

    @Override
    public boolean onBackPress() {
        return true;
    }

    public void showBestPlayer(List<Person> persons) {
        LogUtils.e("occ", "showBestPlayer: ");
        topTitle.setText("比赛即将开始");
        topSvgaImg.setVisibility(View.VISIBLE);
        topSvgaImg.loadFromAsset(SVGA_TOP_BG);

        topContainer.setVisibility(VISIBLE);
        centerContainer.setVisibility(VISIBLE);

        AnimaUtil.playSkinAnimation(centerContainer, soundTask);
        AnimaUtil.playSkinAnimation(topContainer, soundTask);

        playVoice();
        // Low-performance mode skips the centre animations and leaves their visibility unchanged.
        if (!AppSettingConfig.isLowPerformance()) {
            centerTopSvgaImg.loadFromAsset(SVGA_SKIN_BG_TOP);
            centerTopSvgaImg.setVisibility(VISIBLE);
            centerDownSvgaImg.loadFromAsset(SVGA_SKIN_BG_DOWN);
            centerDownSvgaImg.setVisibility(VISIBLE);
        }

        bottomContainer.setVisibility(View.VISIBLE);
        // The list must be non-empty. After the sort, its last entry is the best player, and
        // everything below describes that one profile.
        Person person = persons.get(persons.size() - 1);
        GamerInfo gamerInfo = getTargetInfo(person.uid);
        check2ShowSuit(gamerInfo);

        showIconView.showUI(person.show, person.uid);

        // The suit image replaces the skin only when `MyTeamSuitManager` reports the default suit
        // head in use and this gamer has chosen a suit.
        boolean isDefaultSuitHead = MyTeamSuitManager.getInstance().isUsedTeamSuitDefaultHead();
        if (gamerInfo != null) {
            if (isDefaultSuitHead && gamerInfo.suitChosen()) {
                skinStarView.setVisibility(View.GONE);
                skinImg.setVisibility(View.VISIBLE);
                bindTeamSuit(gamerInfo, skinImg, true);
            } else {
                ArticleBaseModel skin = SkinModelRepo.getInstance().getDataById(gamerInfo.getSkin_id());
                // When no skin model is found, the skin image and stars keep their current
                // visibility.
                if (skin != null) {
                    skinImg.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadCircleImage(skin.getGoodInfoModel().getThumnailOrImgUrl(), skinImg);
                    // Stars are shown only when the skin's group from `ShopSkinManager` has more
                    // than one member. The star count is the skin's level out of the size of its
                    // group in `SkinModelRepo`.
                    if (ShopSkinManager.getInstance().getSkinGroupBySkinId(gamerInfo.getSkin_id())
                            .size() > 1) {
                        skinStarView.setVisibility(View.VISIBLE);
                        skinStarView.setStarCount(((SkinInfoModel) skin.getInfo()).getLevel(),
                                SkinModelRepo.getInstance().getSameGroupListByBaseId(gamerInfo.getSkin_id()).size());
                    } else {
                        skinStarView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Head icon, gender and name are filled from the profile even when no matching `GamerInfo`
        // was found.
        headIconView.update(person.getUid(), person.getSmallAvatar(), person.getFrameId(), person.verified);
        ViewHelper.refreshGenderUI(person.gender, gender);
        name.setText(person.nickname);
    }

}
