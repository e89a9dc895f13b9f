/*
 * Shows upcoming score milestones as cards in the view's top-right corner; each milestone is the
 * player's own or a friend's career or weekly best. reset() builds a sorted, de-duplicated list of
 * target scores from cached rank data. Each refresh(score) call then moves targets within 1000
 * points into a display queue and marks the ones already reached. A main-looper Handler callback
 * runs each card's lifecycle: WHAT_IN inflates and fades in the head card, and WHAT_OUT stamps
 * reached cards and removes them two seconds later. Flags on HonorItem, shared by refresh, the
 * callback and the animation listeners, stop a card from being shown twice or removed early.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ui.ALifeGameUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.social.rank.LifeWorldRankManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 生涯荣誉弹窗
 */
public class AGameLifeHonorView extends FrameLayout {

    // 分数差距小于该值时提前展示荣誉
    private static final int SCORE_APPROACH = 1000;

    /**
     * Message codes handled by handlerCallback; refresh also passes them to it directly instead of
     * queueing them.
     */
    private static final int WHAT_IN = 1;
    private static final int WHAT_OUT = 2;

    /**
     * Bound to the main looper, so delayed removals and queued WHAT_IN/WHAT_OUT messages run on
     * the UI thread.
     */
    private Handler handler;

    /**
     * Pending targets in ascending score order; refresh consumes them from the front, so each
     * index-0 item is the next closest milestone.
     */
    private ArrayList<DataItem> dataItems = new ArrayList<>();
    /**
     * Targets close enough to show, in ascending score order; index 0 is the only one that refresh
     * animates in.
     */
    private ArrayList<HonorItem> honorItems = new ArrayList<>();

    /**
     * 首次调用refresh不要显示弹窗
     */
    private boolean firstHonorUpdate = false;

    public AGameLifeHonorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AGameLifeHonorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AGameLifeHonorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AGameLifeHonorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The handler must exist before reset() runs, because reset() calls
     * handler.removeCallbacksAndMessages and would otherwise dereference null.
     */
    private void init(Context context) {
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
        reset();
    }

    /**
     * 刷新弹窗逻辑
     */
    public void refresh(int score) {
        // dataItem -> honorItem
        while (!dataItems.isEmpty() && dataItems.get(0).score - SCORE_APPROACH < score) {
            // A target is promoted once it is less than SCORE_APPROACH above the score: a 5000
            // target moves over at score 4001, since 5000 - 1000 < 4001.
            DataItem dataItem = dataItems.get(0);

            HonorItem honorItem = new HonorItem();
            honorItem.score = dataItem.score;
            honorItem.type = dataItem.type;
            honorItem.rank = dataItem.rank;
            // Own milestones take the identity of the logged-in user.
            if (honorItem.type == HonorItem.TYPE_SELF_HISTORY ||
                    honorItem.type == HonorItem.TYPE_SELF_WEEK ||
                    honorItem.type == HonorItem.TYPE_SELF_SUPER_HISTORY) {
                honorItem.uid = LoginHelper.getUid();
                honorItem.avatar = LoginHelper.getAvatar();
                honorItem.frameId = LoginHelper.getUserHeadFrameId();
                honorItem.nickname = LoginHelper.getNickname();
                honorItem.verified = LoginHelper.getVerified();
            } else if (honorItem.type == HonorItem.TYPE_FRIEND_HISTORY ||
                    honorItem.type == HonorItem.TYPE_FRIEND_WEEK) {
                honorItem.uid = dataItem.rankFriendInfo.getUid();
                honorItem.avatar = dataItem.rankFriendInfo.getAvatarUrl();
                // Frame, nickname and verified state come from the locally cached Person for the
                // friend's uid, while the avatar comes from the rank entry.
                Person person = UserManager.getInstance().getLocalUser(dataItem.rankFriendInfo.getUid());
                honorItem.frameId = person.getFrameId();
                honorItem.nickname = person.nickname;
                honorItem.verified = person.verified;
            }
            honorItems.add(honorItem);

            // Removing the front keeps the while loop moving through the sorted list until it
            // reaches the first target still too far away.
            dataItems.remove(0);
        }

        // honorItem completed
        for (int i = 0; i < honorItems.size(); i++) {
            // honorItems is sorted ascending, so the first unreached target ends the scan; every
            // item after it has an equal or higher score.
            if (honorItems.get(i).score <= score) {
                honorItems.get(i).completed = true;

                // Only the head item drives animations; later reached items are just flagged and
                // get stamped by WHAT_OUT once their cards are shown.
                if (i == 0) {
                    HonorItem honorItem = honorItems.get(i);
                    // The head card is already fully shown and has just been reached, so stamp and
                    // dismiss it now.
                    if (honorItem.completedAnimationIn && !honorItem.animatingOut) {
                        // out
                        handlerCallback.handleMessage(Message.obtain(handler, WHAT_OUT));
                    }
                    // The head was reached before its card was ever shown, so show it; the
                    // in-animation listener then sends WHAT_OUT because completed is set.
                    if (!honorItem.completedAnimationIn && !honorItem.animationIn) {
                        // in
                        handlerCallback.handleMessage(Message.obtain(handler, WHAT_IN));
                    }
                }
            } else {
                break;
            }
        }

        // new item
        if (firstHonorUpdate && !honorItems.isEmpty()) {
            // From the second refresh on, a newly promoted head item is shown even if it has not
            // been reached yet; the first call skips this block.
            HonorItem honorItem = honorItems.get(0);
            if (!honorItem.completedAnimationIn && !honorItem.animationIn) {
                // in
                handlerCallback.handleMessage(Message.obtain(handler, WHAT_IN));
            }
        }

        // Set after the first call, so only that call skips the new-item block.
        firstHonorUpdate = true;
    }

    /**
     * 重置View
     */
    public void reset() {
        // Clearing views and all pending messages, including the 2-second delayed removals, stops
        // callbacks from a previous run touching the new lists.
        dataItems.clear();
        honorItems.clear();
        removeAllViews();
        handler.removeCallbacksAndMessages(null);
        firstHonorUpdate = false;

        // 0.1 超级生涯
        UserScoreInfo userScoreInfo = FriendRankManage.getInstance().getCacheUserScoreInfo(LoginHelper.getUid());
        // The super career entry exists only when cached score info is found for the logged-in
        // uid.
        if (userScoreInfo != null) {
            DataItem dataItem = new DataItem();
            dataItem.type = HonorItem.TYPE_SELF_SUPER_HISTORY;
            dataItem.rankFriendInfo = null;
            dataItem.rank = 0;
            dataItem.score = userScoreInfo.exciteStat.max_score;
            dataItems.add(dataItem);
        }

        // 1. 生涯
        DataItem dataItem1 = new DataItem();
        dataItem1.type = HonorItem.TYPE_SELF_HISTORY;
        dataItem1.rankFriendInfo = null;
        dataItem1.rank = 0;
        // Friends are added only when their best is at least the player's own, so every friend
        // entry is a score still to match or beat.
        dataItem1.score = LifeWorldRankManager.getInstance().getCacheData().historyBest;
        dataItems.add(dataItem1);
        int historyRank = 0;
        for (RankFriendInfo rankFriendInfo : FriendRankManage.getInstance().getCacheRank()) {
            if (rankFriendInfo.getExciteInfo().history_best >= dataItem1.score) {
                DataItem dataItem = new DataItem();
                dataItem.type = HonorItem.TYPE_FRIEND_HISTORY;
                dataItem.rankFriendInfo = rankFriendInfo;
                // Rank counts matching friends in the cached rank list's order, starting at 1.
                dataItem.rank = ++historyRank;
                dataItem.score = rankFriendInfo.getExciteInfo().history_best;
                dataItems.add(dataItem);
            }
        }

        // 2. 周荣誉
        DataItem dataItem2 = new DataItem();
        dataItem2.type = HonorItem.TYPE_SELF_WEEK;
        dataItem2.rankFriendInfo = null;
        dataItem2.rank = 0;
        dataItem2.score = LifeWorldRankManager.getInstance().getCacheData().weekBest;
        dataItems.add(dataItem2);
        int weekRank = 0;
        // Same rule as the career block, but comparing weekly bests against the player's weekly
        // best.
        for (RankFriendInfo rankFriendInfo : FriendRankManage.getInstance().getCacheRank()) {
            if (rankFriendInfo.getExciteInfo().week_best >= dataItem2.score) {
                DataItem dataItem = new DataItem();
                dataItem.type = HonorItem.TYPE_FRIEND_WEEK;
                dataItem.rankFriendInfo = rankFriendInfo;
                dataItem.rank = ++weekRank;
                dataItem.score = rankFriendInfo.getExciteInfo().week_best;
                dataItems.add(dataItem);
            }
        }

        // Sort by score ascending; equal scores fall back to the TYPE_ constant, so a lower type
        // comes first.
        Collections.sort(dataItems, (o1, o2) -> {
            if (o1.score != o2.score) {
                return o1.score - o2.score;
            } else {
                return o1.type - o2.type;
            }
        });

        // 3. 去掉小于等于0的荣誉
        while (!dataItems.isEmpty() && dataItems.get(0).score <= 0) {
            // After sorting, all non-positive scores sit at the front, so removing from index 0
            // until a positive score appears drops every one of them.
            dataItems.remove(0);
        }

        // 4. 去掉重复的值
        for (int i = 1; i < dataItems.size(); i++) {
            // With equal scores adjacent, the later entry is dropped and i-- re-checks the same
            // index: for career 500 (type 2) and friend career 500 (type 3), only the own career
            // entry remains.
            if (dataItems.get(i).score == dataItems.get(i - 1).score) {
                dataItems.remove(i--);
            }
        }
    }

    /**
     * Returning true on early exits marks the message handled; the normal path falls through to
     * return false.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_IN) {
                // in
                if (honorItems.isEmpty() || honorItems.get(0).animationIn || honorItems.get(0).completedAnimationIn) {
                    // Nothing to show, or the head card is already animating in or fully shown.
                    return true;
                }

                // 有item点着时，不进行下一次动画
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    HonorItem tmpItem = (HonorItem) child.getTag();
                    // Any card not yet animating out blocks a new one, so at most one live card is
                    // on screen; cards that are leaving do not block.
                    if (!tmpItem.animatingOut) {
                        return true;
                    }
                }

                // do in
                final HonorItem honorItem = honorItems.get(0);
                View honorItemView = null;
                // Each milestone type has its own layout; all five use the same child view ids,
                // which are filled in below.
                if (honorItem.type == HonorItem.TYPE_SELF_SUPER_HISTORY) {
                    honorItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_self_super_history, AGameLifeHonorView.this, false);
                } else if (honorItem.type == HonorItem.TYPE_SELF_HISTORY) {
                    honorItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_self_history, AGameLifeHonorView.this, false);
                } else if (honorItem.type == HonorItem.TYPE_SELF_WEEK) {
                    honorItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_self_week, AGameLifeHonorView.this, false);
                } else if (honorItem.type == HonorItem.TYPE_FRIEND_HISTORY) {
                    honorItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_friend_history, AGameLifeHonorView.this, false);
                } else if (honorItem.type == HonorItem.TYPE_FRIEND_WEEK) {
                    honorItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_life_honor_type_friend_week, AGameLifeHonorView.this, false);
                }
                HeadIconView headIconView = honorItemView.findViewById(R.id.honor_headicon);
                headIconView.update(honorItem.uid, honorItem.avatar, honorItem.frameId, honorItem.verified);
                TextView nickname = honorItemView.findViewById(R.id.honor_nickname);
                nickname.setText(honorItem.nickname);
                TextView score = honorItemView.findViewById(R.id.honor_score);
                // The score label shows the target score formatted by
                // ALifeGameUtils.commonConvertNum.
                score.setText(ALifeGameUtils.commonConvertNum(honorItem.score));
                ImageView completedView = honorItemView.findViewById(R.id.honor_completed);
                // The completed stamp stays hidden until WHAT_OUT runs for this card.
                completedView.setVisibility(View.INVISIBLE);
                AGameLifeHonorView.this.addView(honorItemView, new LayoutParams(ScreenUtil.dip2px(150), ScreenUtil.dip2px(70), Gravity.TOP | Gravity.RIGHT));
                // The tag links the view back to its HonorItem; both handler branches and the
                // removal pass read it when walking the children.
                honorItemView.setTag(honorItem);

                // Set before the animations start, so refresh and later WHAT_IN messages do not
                // create a second view for the same item.
                honorItem.animationIn = true;
                View honorBg = honorItemView.findViewById(R.id.honor_bg);
                AnimationDrawable anim = (AnimationDrawable) honorBg.getBackground();
                anim.start();
                // Sums every frame of the background animation so the text fades start only after
                // it has played: frames of 300 and 300 ms give 600 ms.
                int anim_duration = 0;
                for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                    anim_duration += anim.getDuration(i);
                }

                // With the 600 ms example, the head icon fades in from 600 to 800 ms.
                AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
                alphaAnimation1.setInterpolator(new LinearInterpolator());
                alphaAnimation1.setDuration(200);
                alphaAnimation1.setFillAfter(true);
                alphaAnimation1.setStartOffset(anim_duration);
                headIconView.startAnimation(alphaAnimation1);

                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
                alphaAnimation2.setInterpolator(new LinearInterpolator());
                alphaAnimation2.setDuration(200);
                alphaAnimation2.setFillAfter(true);
                // The nickname starts at background length plus 200 ms, after the icon: 800 to
                // 1000 ms in the example.
                alphaAnimation2.setStartOffset(anim_duration + alphaAnimation1.getDuration());
                nickname.startAnimation(alphaAnimation2);

                AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
                alphaAnimation3.setInterpolator(new LinearInterpolator());
                alphaAnimation3.setDuration(200);
                alphaAnimation3.setFillAfter(true);
                // The score shares the nickname's timing, so its end marks the whole card as
                // shown.
                alphaAnimation3.setStartOffset(anim_duration + alphaAnimation1.getDuration());
                alphaAnimation3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        honorItem.animationIn = false;
                        honorItem.completedAnimationIn = true;
                        // If the score was reached while the card was animating in, dismissal is
                        // queued at once instead of waiting for the next refresh.
                        if (honorItem.completed) {
                            // confirm it's auto out
                            handler.sendEmptyMessage(WHAT_OUT);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                score.setAnimation(alphaAnimation3);
            } else if (msg.what == WHAT_OUT) {
                // out
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    HonorItem tmpItem = (HonorItem) child.getTag();
                    // Each reached, fully shown card not already leaving is stamped, so several
                    // reached cards can be dismissed in one pass.
                    if (tmpItem.completed == true && tmpItem.completedAnimationIn == true && tmpItem.animatingOut == false) {
                        // do out
                        final HonorItem honorItem = tmpItem;
                        final ImageView completedView = child.findViewById(R.id.honor_completed);
                        // animatingOut is set before the delay, so repeated WHAT_OUT messages skip
                        // this card and WHAT_IN no longer counts it as live.
                        completedView.setVisibility(View.VISIBLE);
                        honorItem.animatingOut = true;
                        // Only Y moves: the stamp starts 25 dp above its place and drops in over
                        // 150 ms with acceleration; RELATIVE_TO_PARENT 0 keeps the other values at
                        // the original position.
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.RELATIVE_TO_PARENT, 0f,
                                Animation.ABSOLUTE, -ScreenUtil.dip2px(25),
                                Animation.RELATIVE_TO_PARENT, 0f);
                        animation.setInterpolator(new AccelerateInterpolator());
                        animation.setDuration(150);
                        animation.setFillAfter(true);
                        completedView.startAnimation(animation);

                        // The card stays on screen with its stamp for 2000 ms before it is marked
                        // finished.
                        handler.postDelayed(() -> {
                            honorItem.completedAnimationOut = true;
                            // The removal runnable is posted before WHAT_IN is sent, so it runs
                            // first and WHAT_IN sees the updated honorItems head.
                            handler.post(() -> {
                                for (int i1 = 0; i1 < getChildCount(); i1++) {
                                    View child1 = getChildAt(i1);
                                    HonorItem tmpItem1 = (HonorItem) child1.getTag();
                                    if (tmpItem1.completedAnimationOut) {
                                        // i1-- undoes the index shift caused by removeViewAt, so
                                        // the next child is not skipped.
                                        AGameLifeHonorView.this.removeViewAt(i1--);
                                    }
                                    // Every visited child's item is removed from honorItems, which
                                    // moves the next item to index 0 for the following WHAT_IN.
                                    honorItems.remove(tmpItem1);
                                }
                            });

                            // auto in
                            handler.sendEmptyMessage(WHAT_IN);
                        }, 2000);
                    }
                }
            }
            return false;
        }
    };

    /**
     * One queued or shown milestone, with its display identity and animation flags.
     */
    private class HonorItem {
        /**
         * The numeric order of these constants decides order and de-duplication among equal scores
         * in reset().
         */
        public static final int TYPE_SELF_SUPER_HISTORY = 1;
        public static final int TYPE_SELF_HISTORY = 2;
        public static final int TYPE_FRIEND_HISTORY = 3;

        public static final int TYPE_SELF_WEEK = 4;
        public static final int TYPE_FRIEND_WEEK = 5;

        int type;
        int score;
        int rank;
        String uid;
        String avatar;
        int frameId;
        String nickname;
        int verified;
        /**
         * Set once the score reaches this target; it is never cleared.
         */
        boolean completed;
        /**
         * animationIn lasts from inflation until the score fade ends, after which
         * completedAnimationIn stays true.
         */
        boolean animationIn;
        boolean completedAnimationIn;
        /**
         * Set when the stamp starts; completedAnimationOut follows 2000 ms later and lets the
         * removal pass drop the view.
         */
        boolean animatingOut;
        boolean completedAnimationOut;
    }

    /**
     * A target built by reset(); rankFriendInfo is set only for friend types and is read only in
     * refresh when building friend items.
     */
    private class DataItem {
        int type;
        RankFriendInfo rankFriendInfo;
        int rank;
        int score;
    }
}
