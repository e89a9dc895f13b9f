/*
 * Shows the same overlay as the first version, adding a minimap and an emoji button, and can be
 * mirrored for right-hand play. The constructor reads the "is_operate_left" preference once,
 * re-anchors views for right-hand mode, and then adds cutout margins on the side each view now
 * sits. After that it wires up and themes the emoji button. Picking an emoji reports it, posts an
 * EmojiEvent on the default EventBus and starts the button's cooldown. Length, kill and rank
 * updates arrive through IGameInfoChange, exactly as in the first version.
 */
package com.talvavia.snake.module.game.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsBizUtil;
import com.talvavia.snake.lib.widget.gf.GFBtn;
import com.talvavia.snake.model.eventbus.emoji.EmojiEvent;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.ui.GameRankView;
import com.talvavia.snake.module.game.ui.game.OffRecordView;
import com.talvavia.snake.module.game.ui.map.OffMapView;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeUILoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.widget.StrokeTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OffGameInfoViewV2 extends FrameLayout implements IGameInfoChange {

    // UI
    private StrokeTextView snakeLengthTx;
    private StrokeTextView snakeKillTx;
    private GameRankView snakeGameRankView;
    private OffMapView offMapView;
    private GFBtn offEmojiBt;
    private OffRecordView recordView;
    private GameKillNumBroadcastView killNumBroadcastView;

    public OffGameInfoViewV2(@NonNull Context context) {
        super(context);
        initView();
    }

    public OffGameInfoViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.off_game_info_view_v2, this);

        snakeLengthTx = findViewById(R.id.snake_length_tx);
        snakeKillTx = findViewById(R.id.snake_kill_tx);
        snakeGameRankView = findViewById(R.id.snake_game_rank_view);
        offMapView = findViewById(R.id.off_map_view);
        offEmojiBt = findViewById(R.id.off_emoji_bt);
        recordView = findViewById(R.id.off_record_view);
        killNumBroadcastView = findViewById(R.id.game_kill_num_broadcast_view);

        // When the preference was never saved, it defaults to true (left-hand). Because it is read
        // only here, changing it later does not affect an existing view.
        boolean opLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        // This order matters. In right-hand mode, checkOperateView sets the rank view's right
        // margin and the map's left margin to plain space, and the cutout step then raises them to
        // cutout plus space. Swapping the two calls would wipe out the cutout margin.
        checkOperateView(opLeft);
        fillDisplayCutoutScreen(opLeft);

        // The static flag is read only at construction, so the button's visibility does not follow
        // later changes to it.
        offEmojiBt.setVisibility(GameLogicProcessProxy.useEmoji ? VISIBLE : GONE);
        offEmojiBt.setEmojiSelectListener(emojiId -> {
            AppStaticsBizUtil.reportSendEmojiFace(emojiId, "alone_game", null);
            EventBus.getDefault().post(new EmojiEvent(emojiId));
            // The cooldown starts only after the event has been posted.
            offEmojiBt.setGfEmojiProgressCD();
        });

        // Theming uses whatever theme is current at construction, and it runs after inflation so
        // that the target views exist.
        EndlessThemeUILoader.setGFBtn(offEmojiBt, EndlessThemes.mCurrentTheme);
        // 无限进阶，皮肤适配
        EndlessThemeUILoader.setEmojiBg(offEmojiBt, opLeft, EndlessThemes.mCurrentTheme);
        EndlessThemeUILoader.loadScoreColor(EndlessThemes.mCurrentTheme, snakeLengthTx, snakeKillTx);
    }


    /**
     * 检测开启左右手模式的页面
     */
    private void checkOperateView(boolean opLeft) {
        // This is the shared gap, in pixels, taken from the qb_px_8 dimension.
        int space = getResources().getDimensionPixelSize(R.dimen.qb_px_8);
        // Left-hand mode keeps the constraints from the XML layout as they are; only right-hand
        // mode rewires them.
        if (!opLeft) {
            // 右手模式
            ConstraintLayout.LayoutParams rankViewParamsRight = (ConstraintLayout.LayoutParams) snakeGameRankView.getLayoutParams();
            // The rank board is pinned to the parent's right edge. Its left constraint is cleared
            // so the two constraints do not pull against each other, and its margins are swapped
            // to match.
            rankViewParamsRight.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            rankViewParamsRight.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            rankViewParamsRight.leftMargin = 0;
            rankViewParamsRight.rightMargin = space;
            snakeGameRankView.setLayoutParams(rankViewParamsRight);

            // 地图相关
            ConstraintLayout.LayoutParams mapViewParamsRight = (ConstraintLayout.LayoutParams) offMapView.getLayoutParams();
            // The minimap moves to the parent's left edge, mirroring the rank board.
            mapViewParamsRight.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            mapViewParamsRight.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            mapViewParamsRight.rightMargin = 0;
            mapViewParamsRight.leftMargin = space;
            offMapView.setLayoutParams(mapViewParamsRight);

            ConstraintLayout.LayoutParams snakeLengthTxParamsRight = (ConstraintLayout.LayoutParams) snakeLengthTx.getLayoutParams();
            // The length text is placed to the right of the relocated minimap, so it follows the
            // map across.
            snakeLengthTxParamsRight.leftToRight = offMapView.getId();
            snakeLengthTx.setLayoutParams(snakeLengthTxParamsRight);

            // 快捷表情
            ConstraintLayout.LayoutParams emojiBtParams = (ConstraintLayout.LayoutParams) offEmojiBt.getLayoutParams();
            emojiBtParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            // The emoji button's left edge is aligned with the minimap's left edge, instead of
            // being anchored on the right.
            emojiBtParams.leftToLeft = offMapView.getId();
            offEmojiBt.setLayoutParams(emojiBtParams);

            // 游戏记录相关
            ConstraintLayout.LayoutParams recordViewParams = (ConstraintLayout.LayoutParams) recordView.getLayoutParams();
            // The record view is placed to the left of the rank board, which now sits on the
            // right.
            recordViewParams.rightToLeft = snakeGameRankView.getId();
            recordView.setLayoutParams(recordViewParams);
        }
        // This runs in both modes. The second argument is true only when OTheme.theme equals 2.
        offEmojiBt.checkOperateView(opLeft, OTheme.theme == 2);
    }

    /**
     * 检测适配刘海屏手机,调整积分区域的位置
     */
    private void fillDisplayCutoutScreen(boolean opLeft) {
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();

        int space = getResources().getDimensionPixelSize(R.dimen.qb_px_8);
        if (screenProvider != null) {
            int displayCutoutHeight = screenProvider.getDisplayCutoutHeightPx();

            // 排行榜适配
            ConstraintLayout.LayoutParams rankViewParams = (ConstraintLayout.LayoutParams) snakeGameRankView.getLayoutParams();
            if (opLeft) {
                // In left-hand mode the cutout margin goes on the rank board's left side and the
                // minimap's right side. For example, a cutout of 90 px and a space of 16 px give a
                // margin of 106 px.
                rankViewParams.leftMargin = displayCutoutHeight + space;
            } else {
                // In right-hand mode the sides swap, matching the constraints that
                // checkOperateView just set.
                rankViewParams.rightMargin = displayCutoutHeight + space;
            }
            snakeGameRankView.setLayoutParams(rankViewParams);

            // 小地图适配
            ConstraintLayout.LayoutParams mapViewParamsRight = (ConstraintLayout.LayoutParams) offMapView.getLayoutParams();
            if (opLeft) {
                mapViewParamsRight.rightMargin = displayCutoutHeight + space;
            } else {
                mapViewParamsRight.leftMargin = displayCutoutHeight + space;
            }

            offMapView.setLayoutParams(mapViewParamsRight);
        }

    }


    public OffRecordView getRecordView() {
        return recordView;
    }

    @Override
    public void onLengthChange(int length) {
        snakeLengthTx.setText("长度：" + length);
    }

    @Override
    public void onKillChange(int killNum) {
        snakeKillTx.setText("击杀：" + killNum);

        // In seine mode only the text updates. The animation flag is true only for the endless
        // game type.
        if (!GameConfig.seine_mode) {
            killNumBroadcastView.setAndStartKillAnim(killNum, GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS);
        }
    }

    @Override
    public void onRankChange(List<GameRankView.RankInfo> rankInfoList) {
        snakeGameRankView.refresh(rankInfoList);
    }
}
