/*
 * Shows the player's timed power-up rings and a shield button over the game screen. The layout is
 * inflated once at construction. The shield button is placed at the bottom-right, or at the
 * bottom-left when the "is_operate_left" preference is false. A tap asks the server to use a
 * shield only when the hosting game activity's logic reports one held, and refresh swaps the
 * button image to match. Callers drive the five rings by passing a remaining fraction to the
 * show*Progress methods, while reset hides them and clears every mask.
 */
package com.talvavia.snake.online.main.ui.prop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.ValueUtils;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.game.GameCmdApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.uiframework.motion.CustomMotionWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.motion.internal.IMotionWrapper;

public class OPropInfoView extends RelativeLayout {

    /**
     * Kept so hasShield can reach the hosting activity's game logic after a type check.
     */
    private Context mContext;

    /**
     * Each effect has a container, a ProgressMaskView ring and an icon; only the container's
     * visibility is toggled as the effect starts and ends.
     */
    private ViewGroup increaseLay, shieldLay, magnetLay, speedUpLay, accelerateLay;
    private ImageView shieldBt;
    private ProgressMaskView increaseMask, shieldMask, magnetMask, speedUpMask, accelerateMask;
    private ImageView increaseImage, shieldImage, magnetImage, speedUpImage, accelerateImage;

    /**
     * Built around shieldBt at the end of init, then released and nulled when the view is
     * detached.
     */
    private IMotionWrapper wrapper;

    public OPropInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OPropInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Only the two known game activities are asked; any other context reports no shield, so taps
     * do nothing and refresh shows the invalid image.
     */
    private boolean hasShield(){
        if ( mContext instanceof OGameActivity){
            return ((OGameActivity) mContext).gameLogic.hasShield();
        }else if ( mContext instanceof UGameActivity){
            return ((UGameActivity) mContext).gameLogic.hasShield();
        }

        return false;
    }

    private void init(){
        // Children are inflated into this layout itself, so every findViewById below must run
        // after this line.
        LayoutInflater.from(mContext).inflate(R.layout.ol_game_prop_info_view, this);

        shieldBt = (ImageView) findViewById(R.id.ol_prop_shield_bt);

        shieldLay = (ViewGroup) findViewById(R.id.ol_game_prop_shield_lay);
        shieldImage = (ImageView) findViewById(R.id.ol_game_prop_shield_image);
        shieldMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_shield_mask);

        magnetLay = (ViewGroup) findViewById(R.id.ol_game_prop_magnet_lay);
        magnetImage = (ImageView) findViewById(R.id.ol_game_prop_magnet_image);
        magnetMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_magnet_mask);

        speedUpLay = (ViewGroup) findViewById(R.id.ol_game_big_ai_speed_lay);
        speedUpImage = (ImageView) findViewById(R.id.ol_game_big_ai_speed_image);
        speedUpMask = (ProgressMaskView) findViewById(R.id.ol_game_big_ai_speed_mask);

        increaseLay = (ViewGroup) findViewById(R.id.ol_game_prop_increase_lay);
        increaseImage = (ImageView) findViewById(R.id.ol_game_prop_increase_image);
        increaseMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_increase_mask);

        accelerateLay = (ViewGroup) findViewById(R.id.ol_game_prop_accelerate_lay);
        accelerateImage = (ImageView) findViewById(R.id.ol_game_prop_accelerate_image);
        accelerateMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_accelerate_mask);

        initShieldBt();

        shieldBt.setOnClickListener(new SingleClickListener(1000) {
            @Override
            public void onClicked(View v) {
                // No server request is sent unless a shield is currently held.
                if ( !hasShield() ){
                    return;
                }
                // Success leaves the button untouched; on failure the error text is toasted and
                // the button background is set back to the shown drawable.
                GameCmdApi.useShield(new PidHandler.Callback() {
                    @Override
                    public void onSuccess(Object response) {
                    }

                    @Override
                    public void onFail(TCPError error) {
                        ToastUtil.show(error.desc);
                        OPropInfoView.this.shieldBt.setBackgroundResource( R.drawable.ol_prop_shield_bt_show);
                    }
                });
            }
        });

        // Turns off the shared click sound for this button only.
        ClickAudioHelper.getInstance().disabledClickAudio(shieldBt);

        wrapper = new CustomMotionWrapper(shieldBt);
    }

    private void initShieldBt() {
        // The button sits 115dp above the bottom and 111dp plus the roulette margin in from the
        // side. The preference defaults to true, which puts it at the right edge; false mirrors
        // the same margins to the left edge.
        int rouletteMargin = ValueUtils.getRouletteMargin(mContext);
        if (GamePrefUtil.getInstance().getBoolean("is_operate_left", true)){
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.rightMargin = ScreenUtil.dip2px(111) + rouletteMargin;
            lp.bottomMargin = ScreenUtil.dip2px(115);
            shieldBt.setLayoutParams(lp);
        } else {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.leftMargin = ScreenUtil.dip2px(111) + rouletteMargin;
            lp.bottomMargin = ScreenUtil.dip2px(115);
            shieldBt.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check makes a second detach harmless, because the wrapper is cleared after its
        // first release.
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = null;
    }

    /**
     * Changes the image only; whether a tap sends a request is decided again inside the click
     * handler.
     */
    public void refresh(){
        if ( hasShield() ){
            shieldBt.setImageResource(OTheme.propShieldBtValidResId);
        } else{
            shieldBt.setImageResource(OTheme.propShieldBtInvalidResId);
        }
    }

    /**
     * Every ring is hidden, every mask is cleared, and the shield image is refreshed.
     */
    public void reset(){
        increaseLay.setVisibility(INVISIBLE);
        shieldLay.setVisibility(INVISIBLE);
        magnetLay.setVisibility(INVISIBLE);
        // In rob-coin mode the accelerate slot is INVISIBLE, so it keeps its layout space, and the
        // speed-up slot is GONE, so it takes none; other modes swap the two.
        if (GameStatus.gameInfo.isGameModeRobcoin()) {
            speedUpLay.setVisibility(GONE);
            accelerateLay.setVisibility(INVISIBLE);
        } else {
            speedUpLay.setVisibility(INVISIBLE);
            accelerateLay.setVisibility(GONE);
        }
        increaseMask.reset();
        shieldMask.reset();
        magnetMask.reset();
        speedUpMask.reset();
        accelerateMask.reset();
        refresh();
    }

    /**
     * percent is the remaining fraction of the effect, and the mask covers (1 - percent) * 360
     * degrees; for example, 0.75 gives a 90-degree mask. Zero or below hides the ring and clears
     * its mask. The other four show methods follow the same steps with their own turn counts.
     */
    public void showIncreaseProgress(double percent) {
        if (percent <= 0){
            increaseLay.setVisibility(INVISIBLE);
            increaseMask.reset();
            return;
        }
        // This is true only in the first turn of the effect; with a turn count of 10, any percent
        // of at least 0.9 clears the mask before it is redrawn.
        if ( percent >= 1 - 1.0 / OGameConfig.ol_prop_increase_turn_num){
            increaseMask.reset();
        }
        increaseLay.setVisibility(VISIBLE);
        increaseMask.updateDegree( (float) ((1 - percent) * 360));
    }

    public void showShieldProgress(double percent) {
        if (percent <= 0){
            shieldLay.setVisibility(INVISIBLE);
            shieldMask.reset();
            return;
        }
        // Uses the shield turn count; with 5 turns, the mask is cleared at any percent of 0.8 or
        // above.
        if ( percent >= 1 - 1.0 / OGameConfig.ol_prop_shield_turn_num){
            shieldMask.reset();
        }
        shieldLay.setVisibility(VISIBLE);
        shieldMask.updateDegree( (float) ((1 - percent) * 360));
    }

    public void showMagnetProgress(double percent) {
        if (percent <= 0){
            magnetLay.setVisibility(INVISIBLE);
            magnetMask.reset();
            return;
        }
        // Uses the magnet turn count for the same first-turn check.
        if ( percent >= 1 - 1.0 / OGameConfig.ol_prop_magnet_turn_num){
            magnetMask.reset();
        }
        magnetLay.setVisibility(VISIBLE);
        magnetMask.updateDegree( (float) ((1 - percent) * 360));
    }

    /**
     * This ring is shown only outside rob-coin mode, because reset hides its slot with GONE there.
     */
    public void showSpeedUpProgress(double percent) {
        if (percent <= 0) {
            speedUpLay.setVisibility(INVISIBLE);
            speedUpMask.reset();
            return;
        }
        // Unlike the prop rings, this one uses the big-AI-killed speed turn count.
        if (percent >= 1 - 1.0 / OGameConfig.ol_big_ai_killed_speed_turn_num) {
            speedUpMask.reset();
        }
        speedUpLay.setVisibility(VISIBLE);
        speedUpMask.updateDegree((float) ((1 - percent) * 360));
    }

    /**
     * This ring is shown only in rob-coin mode, because reset hides its slot with GONE otherwise.
     */
    public void showAccelerateProgress(double percent) {
        if (percent <= 0) {
            accelerateLay.setVisibility(INVISIBLE);
            accelerateMask.reset();
            return;
        }
        if (percent >= 1 - 1.0 / OGameConfig.ol_prop_accelerate_turn_num) {
            accelerateMask.reset();
        }
        accelerateLay.setVisibility(VISIBLE);
        accelerateMask.updateDegree((float) ((1 - percent) * 360));
    }
}
