/*
 * Static helpers for common view tasks. They set layout size and scale, find the nearest
 * FragmentLayoutBase ancestor, and show prop and ring icons looked up by article id. They also
 * render rank medals or numbers and item level borders, parse colors with a fallback, find a
 * direct child by class and cancel animators. The rank, grade, clan level and gender methods pass
 * their arguments on to RankViewHelper, so changes to those displays belong there.
 */
package com.talvavia.snake.lib.uncertain_class.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.manager.article.store.article.ShopRingManager;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.RankViewHelper;

public class ViewHelper {
    /**
     * 给当前view设置长宽信息
     */
    public static void setViewWHParam(View target, int w, int h) // 设置布局参数
    {
        // Assumes the view already has layout params, for example from inflation or an earlier
        // addView. setLayoutParams is called again so the view asks for a new layout with the new
        // size.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = w;
        params.height = h;
        target.setLayoutParams(params);
    }

    /**
     * 获取view所属的fragment
     */
    public static FragmentLayoutBase belongFragment(View view) {
        // Caps the climb at 100 ancestors. The view itself is never checked, only its parents. The
        // method returns null when the parent chain ends or reaches a parent that is not a View
        // before a FragmentLayoutBase is found.
        int tempCount = 0;

        while (view.getParent() != null && tempCount < 100) {
            ++tempCount;

            View parView = null;
            if (view.getParent() instanceof View) {
                parView = (View) view.getParent();
                if (parView instanceof FragmentLayoutBase) {
                    return (FragmentLayoutBase) parView;
                }
            } else {
                break;
            }

            view = parView;
        }

        return null;
    }

    public static void refreshGenderUI(int sex, ImageView genderView) {
        RankViewHelper.refreshGenderUI(sex, genderView);
    }

    /**
     * A null or zero id hides the view with GONE. An id with no model uses INVISIBLE, so the icon
     * keeps its space in the layout.
     */
    public static void showPropView(ImageView iv, Integer articleId) {
        if (articleId == null || articleId == 0) {
            iv.setVisibility(View.GONE);
            return;
        }

        GamePropModel gamePropModel = GamePropModelRepo.getInstance().getDataById(articleId);
        if (gamePropModel != null) {
            iv.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(gamePropModel.getGoodInfoModel().getThumnailOrImgUrl(), iv);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses GONE in both the no-id case and the unknown-id case, so the ring takes no space. The
     * KeepSize variant below uses INVISIBLE in the same cases.
     */
    public static void showRingView(RingView ringView, Integer articleId) {
        if (articleId == null || articleId == 0) {
            ringView.setVisibility(View.GONE);
            return;
        }

        RingModel ringModel = ShopRingManager.getInstance().getRingConfigById(articleId);
        if (ringModel != null) {
            ringView.setVisibility(View.VISIBLE);
            ringView.update(ringModel);
        } else {
            ringView.setVisibility(View.GONE);
        }
    }

    public static void showRingViewKeepSize(RingView ringView, Integer articleId) {
        if (articleId == null || articleId == 0) {
            ringView.setVisibility(View.INVISIBLE);
            return;
        }

        RingModel ringModel = ShopRingManager.getInstance().getRingConfigById(articleId);
        if (ringModel != null) {
            ringView.setVisibility(View.VISIBLE);
            ringView.update(ringModel);
        } else {
            ringView.setVisibility(View.INVISIBLE);
        }
    }

    public static void setScale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    public static void fillRankToView(Person person, TextView rankTv, TextView rankNumberTv, ImageView rankTopIv) {
        RankViewHelper.fillRankToView(person, rankTv, rankNumberTv, rankTopIv);
    }

    public static void fillClanLevelToView(ClanInfo clan, TextView levelTv, ImageView levelIcon) {
        // Only the clan's totalCup is passed on, so the level display depends on that single
        // value.
        RankViewHelper.fillClanLevelToView(clan.totalCup, levelTv, levelIcon);
    }

    public static void fillClanLevelToView(ClanScoreInfo clan, TextView levelTv, ImageView levelIcon) {
        RankViewHelper.fillClanLevelToView(clan, levelTv, levelIcon);
    }

    public static void fillRankToView(String gradeName, GradeInfo gradeInfo, TextView levelTv, TextView levelNumberTv, ImageView levelIcon) {
        RankViewHelper.fillRankToView(gradeName, gradeInfo, levelTv, levelNumberTv, levelIcon);
    }

    public static void refreshGenderUI(int sex, ImageView genderView, int goddlesCount) {
        RankViewHelper.refreshGenderUI(sex, genderView, goddlesCount);
    }

    public static void fillRankToView(String gradeName, int normalGradeLevel, boolean isTop, TextView levelTv, TextView levelNumberTv, ImageView levelIcon) {
        RankViewHelper.fillRankToView(gradeName, normalGradeLevel, isTop, levelTv, levelNumberTv, levelIcon);
    }

    /**
     * rank is zero-based. In title mode, ranks 0, 1 and 2 show gold, silver and bronze images and
     * hide the number. Otherwise the number shows rank + 1; for example, rank 4 displays "5".
     * Either view may be null and is then skipped.
     */
    public static void refreshRankUI(int rank, boolean isTitle, ImageView rankTopIv, TextView rankNumberTv) {
        if (isTitle && rank < 3) {
            if (rankNumberTv != null) {
                rankNumberTv.setVisibility(View.GONE);
            }
            if (rankTopIv != null) {
                rankTopIv.setVisibility(View.VISIBLE);
                switch (rank) {
                    case 0:
                        ImageLoaderUtil.loadNormalImage(R.drawable.icon_team_gold, rankTopIv);
                        break;
                    case 1:
                        ImageLoaderUtil.loadNormalImage(R.drawable.icon_team_silver, rankTopIv);
                        break;
                    case 2:
                        ImageLoaderUtil.loadNormalImage(R.drawable.icon_team_bronze, rankTopIv);
                        break;
                }
            }
        } else {
            if (rankTopIv != null) {
                rankTopIv.setVisibility(View.GONE);
            }
            if (rankNumberTv != null) {
                rankNumberTv.setVisibility(View.VISIBLE);
                rankNumberTv.setText(String.valueOf(rank + 1));
            }
        }
    }

    /**
     * Levels 2 and 3 get their own background and state icon. Any other value, including 0 or
     * negative numbers, gets the level 1 background and a state resource id of 0.
     */
    public static void refreshItemLevelBorder(int level, View bgView, ImageView stateIcon) {
        int bgResId;
        int stateResId;
        // 根据等级区分样式
        switch (level) {
            case 2: {
                bgResId = R.drawable.item_level2_bg;
                stateResId = R.drawable.item_level2_icon;
                break;
            }
            case 3: {
                bgResId = R.drawable.item_level3_bg;
                stateResId = R.drawable.item_level3_icon;
                break;
            }
            default: {
                bgResId = R.drawable.item_level1_bg;
                stateResId = 0;
                break;
            }
        }

        if (bgView != null) {
            ImageLoaderUtil.loadBackground(bgResId, bgView);
        }
        if (stateIcon != null) {
            ImageLoaderUtil.loadNormalImage(stateResId, stateIcon);
        }
    }

    /**
     * Any parse failure, such as an unknown color name or a malformed hex string, returns white
     * instead of throwing.
     */
    public static int convertColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            // ignore
        }
        return Color.WHITE;
    }

    public static void fillHistoryRankToView(String gradeName, int normalGradeLevel, int highGradeLevel, boolean isTop, TextView levelTv, TextView levelNumberTv, ImageView levelIcon) {
        RankViewHelper.fillHistoryRankToView(gradeName, normalGradeLevel, highGradeLevel, isTop, levelTv, levelNumberTv, levelIcon);
    }

    /**
     * Checks only direct children, in index order, and returns the first one whose class is
     * targetClass or a subclass of it. It returns null for null arguments or when no child
     * matches.
     */
    public static <T> T hasClassInstance(ViewGroup viewGroup,Class<T> targetClass){
        if (viewGroup == null || targetClass == null){
            return null;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (targetClass.isAssignableFrom(viewGroup.getChildAt(i).getClass())){
                return (T)viewGroup.getChildAt(i);
            }
        }

        return null;
    }

    /**
     * Accepts null, and swallows any exception from cancel, so it can be called unconditionally
     * during teardown.
     */
    public static void releaseValueAnimator(ValueAnimator animator){
        if (animator != null){
            try {
                animator.cancel();
            }catch (Exception e){

            }
        }
    }
}
