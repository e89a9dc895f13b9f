/*
 * Shows the in-game overlay: snake length, kill count, a ranking board, a record view and an
 * animated kill broadcast. The constructor inflates the layout and looks up every child view. It
 * then adjusts margins for screens with a display cutout. Game logic then pushes new values
 * through the IGameInfoChange callbacks. Each callback rewrites only the view it owns.
 * getRecordView exposes the record view to callers, which drive it directly.
 */
package com.talvavia.snake.module.game.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.ui.GameRankView;
import com.talvavia.snake.module.game.ui.game.OffRecordView;
import com.talvavia.snake.system.screen.CutoutLocationType;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.List;

public class OffGameInfoView extends FrameLayout implements IGameInfoChange {

    private TextView snakeLengthTx;
    private TextView snakeKillTx;
    private GameRankView snakeGameRankView;
    private OffRecordView recordView;
    private GameKillNumBroadcastView killNumBroadcastView;

    public OffGameInfoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OffGameInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflation must come before every findViewById call, and the cutout adjustment must come
     * last, because it reads the layout params of views fetched here.
     */
    private void initView() {
        inflate(getContext(), R.layout.off_game_info_view, this);

        snakeLengthTx = findViewById(R.id.snake_length_tx);
        snakeKillTx = findViewById(R.id.snake_kill_tx);
        snakeGameRankView = findViewById(R.id.snake_game_rank_view);
        recordView = findViewById(R.id.off_record_view);
        killNumBroadcastView = findViewById(R.id.game_kill_num_broadcast_view);

        fillDisplayCutoutScreen();
    }

    public OffRecordView getRecordView() {
        return recordView;
    }

    /**
     * 检测适配刘海屏手机,调整积分区域的位置
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            // When no provider is returned, the whole block is skipped and the margins from the
            // XML layout stay untouched.
            int displayCutoutHeight = screenProvider.getDisplayCutoutHeightPx();

            // 排行榜适配
            ConstraintLayout.LayoutParams rankViewParams = (ConstraintLayout.LayoutParams) snakeGameRankView.getLayoutParams();
            // This replaces any right margin set in XML with the cutout height alone, rather than
            // adding to it.
            rankViewParams.rightMargin = displayCutoutHeight;

            // The params object is set back on the view so that the margin change is applied.
            snakeGameRankView.setLayoutParams(rankViewParams);

            if (screenProvider.isHoleCutoutScreen() && screenProvider.getCutoutLocation() == CutoutLocationType.SCREEN_TOP) {
                ConstraintLayout.LayoutParams lengthTxParams = (ConstraintLayout.LayoutParams) snakeLengthTx.getLayoutParams();
                // This keeps the larger of the two values. For example, a safe inset of 80 and an
                // XML margin of 24 gives 80, and an inset of 0 keeps 24.
                lengthTxParams.leftMargin = Math.max(screenProvider.getSafeInsetWidth(), lengthTxParams.leftMargin);

                snakeLengthTx.setLayoutParams(lengthTxParams);
            }
        }
    }


    @Override
    public void onLengthChange(int length) {
        snakeLengthTx.setText("长度：" + length);
    }

    @Override
    public void onKillChange(int killNum) {
        snakeKillTx.setText("击杀：" + killNum);

        // In seine mode only the text changes and no broadcast animation plays.
        if (!GameConfig.seine_mode) {
            // The flag is true only when the current game type is endless.
            killNumBroadcastView.setAndStartKillAnim(killNum, GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS);
        }
    }

    @Override
    public void onRankChange(List<GameRankView.RankInfo> rankInfoList) {
        snakeGameRankView.refresh(rankInfoList);
    }
}
