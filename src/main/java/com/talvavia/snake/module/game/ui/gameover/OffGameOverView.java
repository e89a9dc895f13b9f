package com.talvavia.snake.module.game.ui.gameover;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.R;
import com.talvavia.snake.endless.IGameProvider;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.ResDetailView;
import com.talvavia.snake.module.game.logic.entity.GameErrorInfo;
import com.talvavia.snake.module.game.logic.popup.OffGameOverPopupManager;
import com.talvavia.snake.module.game.ui.gameover.base.BaseGameOverContainer;
import com.talvavia.snake.module.game.ui.gameover.base.OffGameOverAnimHelper;
import com.talvavia.snake.module.game.ui.gameover.base.OffGameOverContact;
import com.talvavia.snake.module.game.ui.gameover.base.OffGameOverCustomContainer;
import com.talvavia.snake.module.game.ui.gameover.base.OffGameOverErrorContainer;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

/**
 * Results screen of the endless / time-limit match. The top shows this match's result (length,
 * kills, new-record tag, rank, rewards); the scene container below holds the scene the presenter
 * picks: the error page (net or server error, with retry) or the normal page (custom ad /
 * recommendation + restart).
 */
public class OffGameOverView extends DialogFragmentBase implements OffGameOverContact.View {
    private final OffGameOverPresenter presenter;

    private FrameLayout sceneContainer;
    private TextView lengthTv;
    private TextView killTv;
    private TextView rankTv;
    private ImageView exitBt;
    private ImageView shareBt;
    private SVGABaseView animView;
    private ImageView newRecordIv;
    private RecyclerView rewardRv;
    private final OffGameRewardRvAdapter rewardAdapter = new OffGameRewardRvAdapter();

    private ProgressDialogUtil progressDialogUtil;

    public OffGameOverView(@NonNull Context context, GameEndData endParam, OffGameScoreInfo scoreInfo, @NonNull GameErrorInfo gameErrorInfo) {
        super(context);
        presenter = new OffGameOverPresenter(this, endParam, scoreInfo, gameErrorInfo);
        initView();
    }

    public static OffGameOverView show(Context context, GameEndData endParam, OffGameScoreInfo scoreInfo, GameErrorInfo gameErrorInfo) {
        OffGameOverView view = new OffGameOverView(context, endParam, scoreInfo,
                gameErrorInfo == null ? new GameErrorInfo() : gameErrorInfo);
        view.setBackToDismiss(false);
        FragmentUtil.show(context, view);
        return view;
    }

    private void initView() {
        inflate(getContext(), R.layout.off_game_over_view, this);
        sceneContainer = findViewById(R.id.off_game_over_scene_container);
        lengthTv = findViewById(R.id.off_game_over_length_tv);
        killTv = findViewById(R.id.off_game_over_kill_tv);
        rankTv = findViewById(R.id.off_game_over_rank_tv);
        exitBt = findViewById(R.id.off_game_over_exit_bt);
        shareBt = findViewById(R.id.off_game_over_share_bt);
        animView = findViewById(R.id.off_game_over_anim_view);
        newRecordIv = findViewById(R.id.off_game_over_new_record_iv);
        rewardRv = findViewById(R.id.off_game_over_reward_rv);
        rewardRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rewardRv.setAdapter(rewardAdapter);

        exitBt.setOnClickListener(clickListener);
        shareBt.setOnClickListener(clickListener);
        TouchEffectUtil.addTouchEffect(exitBt);
        TouchEffectUtil.addTouchEffect(shareBt);

        GameEndData endParam = presenter.getEndParam();
        if (endParam != null) {
            lengthTv.setText(String.valueOf(endParam.length));
            killTv.setText(String.valueOf(endParam.kill));
            newRecordIv.setVisibility(endParam.isNewRecord ? View.VISIBLE : View.GONE);
            if (endParam.isNewRecord) {
                OffGameOverAnimHelper.showNewRecordAnim(newRecordIv);
            }
        }
        // Scene 1 checks the request's flags and then opens the normal or the error page.
        presenter.onNextScene(1);
    }

    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == exitBt) {
                presenter.doExitGame();
            } else if (v == shareBt) {
                presenter.doShareScore();
            }
        }
    };

    @Override
    public Context getContainerContext() {
        return getContext();
    }

    @Override
    public <T> void showNextScene(int scene, T data) {
        BaseGameOverContainer container = null;
        if (scene == OffGameOverContact.ErrorScene) {
            GameErrorInfo errorInfo = (GameErrorInfo) data;
            container = errorInfo.isSysError
                    ? OffGameOverErrorContainer.createSystemErrorContainer(getContext(), presenter)
                    : OffGameOverErrorContainer.createNetErrorContainer(getContext(), presenter, errorInfo.errorMsg);
            rankTv.setText("");
        } else if (scene == OffGameOverContact.CustomScene) {
            OffGameScoreInfo scoreInfo = (OffGameScoreInfo) data;
            rankTv.setText(scoreInfo == null || TextUtils.isEmpty(scoreInfo.rank) ? "" : scoreInfo.rank);
            OffGameOverAnimHelper.showRankScaleAnim(rankTv);
            if (scoreInfo != null && scoreInfo.endlessRewardList != null) {
                // The adapter sorts the list it is given, so it gets a copy.
                rewardAdapter.setDataWithSort(new ArrayList<RewardInfo>(scoreInfo.endlessRewardList), false);
            }
            container = new OffGameOverCustomContainer(getContext(), presenter);
        }
        if (container != null) {
            container.addToParent(sceneContainer);
        }
        // the results' own popups (queue 2: survey, feedback) follow the normal page, above the results once they are
        // shown (posted: scene 1 opens from the constructor, before show adds this view); the restart button comes in after them
        Activity activity = ContextUtil.scanActivity(getContext());
        if (container instanceof OffGameOverCustomContainer && activity instanceof IGameProvider
                && ((IGameProvider) activity).getPopupManager() instanceof OffGameOverPopupManager) {
            OffGameOverCustomContainer custom = (OffGameOverCustomContainer) container;
            post(() -> ((OffGameOverPopupManager) ((IGameProvider) activity).getPopupManager())
                    .startLaunch2(presenter, custom::startReStartBtAnim));
        }
    }

    @Override
    public void showProgressDialog() {
        if (progressDialogUtil == null) {
            progressDialogUtil = new ProgressDialogUtil();
        }
        progressDialogUtil.showLoading(getContext(), null, false);
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
    }

    @Override
    public void showSkinPreview(boolean isPlayGift) {
        GameEndData endParam = presenter.getEndParam();
        if (endParam == null) return;
        if (isPlayGift) {
            ResDetailView.showGiftPreview(getContext(), endParam.skinId);
        } else {
            ResDetailView.showSkinPreview(getContext(), endParam.skinId);
        }
    }

    /**
     * Plays a prepared SVGA entity once on the result screen's animation layer.
     */
    private static void playEntity(OffGameOverView view, SVGAVideoEntity entity) {
        if (view == null || entity == null) return;
        view.animView.setVisibility(View.VISIBLE);
        view.animView.setLoops(1);
        view.animView.setImageDrawable(new SVGADrawable(entity));
        view.animView.startAnimation();
    }

    public static void playLenCountAnim(OffGameOverView view, SVGAVideoEntity entity) {
        playEntity(view, entity);
    }

    public static void playPassExpAnim(OffGameOverView view, SVGAVideoEntity entity) {
        playEntity(view, entity);
    }

    public static void broadAnimCallLogic(OffGameOverView view, SVGAVideoEntity entity) {
        playEntity(view, entity);
    }

    public static void progressFullCallLogic(OffGameOverView view, SVGAVideoEntity entity) {
        playEntity(view, entity);
    }

    public static void progressNormalCallLogic(OffGameOverView view, SVGAVideoEntity entity) {
        playEntity(view, entity);
    }
}
