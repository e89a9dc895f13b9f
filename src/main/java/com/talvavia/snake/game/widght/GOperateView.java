/*
 * Draws an on-screen joystick (GRouletteView) and a speed-up button, and turns multitouch gestures
 * on them into direction-and-speed callbacks on the registered IOperateHandler. onTouchEvent
 * tracks at most one pointer for each control. A new touch near the button's centre claims
 * speed-up; otherwise a touch on the joystick's half of the screen claims steering. After every
 * touch event it recomputes the button's pressed state and the steering angle from the steering
 * pointer's offset to the joystick centre, moves the knob, and reports both. A stored preference
 * decides which side the joystick sits on, and so which half of the screen accepts steering
 * touches.
 */
package com.talvavia.snake.game.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.ValueUtils;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.uiframework.motion.MotionEventHelper;
import com.talvavia.snake.utils.AssertUtils;

public class GOperateView extends FrameLayout {

    private IOperateHandler operateHandler;
    private SoundPlayer soundPlayer;

    private GRouletteView operateRoulette;
    private ImageView operateSpeedup;
    /**
     * Angle in radians counterclockwise from +x, or -1 while no steering pointer is held.
     */
    private double direction = -1;
    private boolean isSpeedUp = false;

    /**
     * Speed-up capture radius as a multiple of the button radius.
     */
    private static final int CONTROLLER_RADIUS_RATE = 3;
    private final int[] drawableStatusPressed = new int[]{android.R.attr.state_pressed};
    private final int[] drawableStatusNormal = new int[]{};

    /**
     * Ids of the pointers that own each control, or -1 when the control is free; the down handlers
     * never give one pointer both controls.
     */
    private int speedUpPointerId = -1;
    private int roulettePointerId = -1;
    private int operateSize;
    private int btRadius;
    private int operateDistance;
    /**
     * Latest position of the steering pointer in view coordinates, or -1 while there is none.
     */
    private float rouletteX = -1;
    private float rouletteY = -1;
    /**
     * True when the joystick is laid out on the right, in which case onTouchEvent accepts steering
     * touches only on the right half.
     */
    private boolean isRouletteRight;

    /**
     * Speed state from the previous touch event, so the sound plays only when speed turns from off
     * to on.
     */
    private boolean lastSpeedUp = false;
    private static final int SPEED_UP = 1;
    /**
     * Created lazily, and created again after onDetachedFromWindow has released it.
     */
    private SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer()
                    .load(SPEED_UP, R.raw.speedup);
        }
        return soundPlayer;
    }

    public GOperateView(@NonNull Context context) {
        this(context, null);
    }

    public GOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

        // Sizes are set only in this constructor. The single-argument constructor delegates here.
        operateSize = context.getResources().getDimensionPixelSize(R.dimen.qb_px_80);
        // Example: if the dimension resolves to 80 px, btRadius is 40 and a touch counts for the
        // speed button within 120 px of its centre.
        btRadius = operateSize / 2;
        operateDistance = btRadius*CONTROLLER_RADIUS_RATE;
    }

    /**
     * Angle between two vectors from the normalised dot product, in 0..π with no sign. A
     * zero-length vector makes the quotient 0/0 and gives NaN, so onTouchEvent skips the call when
     * the offset is zero.
     */
    public static double getVectorRadians(double x1, double y1, double x2, double y2) {
        double cos = (x1 * x2 + y1 * y2) / (Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2));
        return Math.acos(cos);
    }

    /**
     * The child views are inflated and found before refreshOperateDirection, which edits their
     * layout params.
     */
    private void initView() {
        inflate(getContext(), R.layout.g_game_operate_view, this);
        operateRoulette = findViewById(R.id.operate_roulette);
        operateSpeedup = findViewById(R.id.operate_speedup);

        refreshOperateDirection();

        MotionEventHelper.initEventDispatcher();
    }

    /**
     * Plays only when speed turns on, while lastSpeedUp still holds the previous state, and only
     * if the handler does not ask to suppress it.
     */
    private void playSpeedVoice() {
        if (lastSpeedUp) {
            return;
        }
        if (operateHandler != null && operateHandler.interruptSpeedVoice()) {
            return;
        }
        getSoundPlayer().playLimit(SPEED_UP);
    }

    /**
     * The side margin is the view's current bottom margin plus the ValueUtils margin. The opposite
     * side margin is zeroed so an earlier right placement does not remain. The speed button goes
     * to the other corner.
     */
    private void setRouletteLeft() {
        int margin = ValueUtils.getRouletteMargin(getContext());
        isRouletteRight = false;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) operateRoulette.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.leftMargin = lp.bottomMargin + margin;
        lp.rightMargin = 0;
        operateRoulette.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) operateSpeedup.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = lp.bottomMargin + margin;
        lp.leftMargin = 0;
        operateSpeedup.setLayoutParams(lp);
    }

    /**
     * Mirror image of setRouletteLeft.
     */
    private void setRouletteRight() {
        int margin = ValueUtils.getRouletteMargin(getContext());
        isRouletteRight = true;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) operateRoulette.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = lp.bottomMargin + margin;
        lp.leftMargin = 0;
        operateRoulette.setLayoutParams(lp);


        lp = (FrameLayout.LayoutParams) operateSpeedup.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.leftMargin = lp.bottomMargin + margin;
        lp.rightMargin = 0;
        operateSpeedup.setLayoutParams(lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getSoundPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the sound player and nulls it so that getSoundPlayer rebuilds it on reattach,
        // then releases the motion event dispatcher.
        super.onDetachedFromWindow();

        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        MotionEventHelper.releaseEventDispatcher();
    }

    @SuppressLint({"ClickableViewAccessibility", "RestrictedApi"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEventHelper.dispatchMotionEvent(event);

        int action = event.getActionMasked();
        int count = event.getPointerCount();

        // The handler hears about every new finger, even one that claims no control.
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (operateHandler != null) {
                operateHandler.onDownEvent();
            }
        }

        // Control centres are the view position plus btRadius, which is the true centre when a
        // control is operateSize wide.
        int speedCenterX = (int) (operateSpeedup.getX() + btRadius);
        int speedCenterY = (int) (operateSpeedup.getY() + btRadius);
        int rouletteCenterX = (int) (operateRoulette.getX() + btRadius);
        int rouletteCenterY = (int) (operateRoulette.getY() + btRadius);

        // Steering touches are split between the screen halves at the view's horizontal middle.
        int centerX = getWidth() / 2;

        // First finger: within operateDistance of the button it claims speed-up, and continue
        // skips the steering test. Otherwise, if it lies on the joystick's half, it claims
        // steering and records its position. Example: a width of 1080 splits at 540, so with the
        // joystick on the left a touch at x 300 outside the button radius steers.
        if (action == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < count; i++) {
                int pointerId = event.getPointerId(i);

                //操作轮赋值
                if (speedUpPointerId == -1 && roulettePointerId != pointerId) {
                    double disSpeed = MathUtils.distance(speedCenterX, speedCenterY, event.getX(i), event.getY(i));
                    if (disSpeed <= operateDistance) {
                        speedUpPointerId = pointerId;
                        continue;
                    }
                }

                //转向赋值
                if(roulettePointerId == -1
                        && speedUpPointerId != pointerId){
                    float x = event.getX(i);
                    float y = event.getY(i);

                    if ((isRouletteRight && x >= centerX) || (!isRouletteRight && x <= centerX)) {
                        roulettePointerId = pointerId;
                        rouletteX = x;
                        rouletteY = y;
                    }

                }


            }
        }

        // Same claim rules for an added finger, using the action index to read only the pointer
        // that just went down. The single-pass loop is there so that continue can skip the
        // steering test.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            for (int i = 0; i < 1; i++) {
                int index = event.getActionIndex();
                int pointerId = event.getPointerId(index);

                //操作轮赋值
                if (speedUpPointerId == -1
                        && roulettePointerId != pointerId) {
                    double disSpeed = MathUtils.distance(speedCenterX, speedCenterY, event.getX(index), event.getY(index));
                    if (disSpeed <= operateDistance) {
                        speedUpPointerId = pointerId;
                        continue;
                    }
                }

                //转向赋值
                if(roulettePointerId == -1
                        && speedUpPointerId != pointerId){
                    float x = event.getX(index);
                    float y = event.getY(index);

                    if((isRouletteRight && x >= centerX)
                            || (!isRouletteRight && x <= centerX)){
                        roulettePointerId = pointerId;
                        rouletteX = x;
                        rouletteY = y;
                    }
                }

            }
        }

        // A speed pointer that slides beyond operateDistance gives up the button, and no pointer
        // can claim it again until a new finger goes down. A steering pointer keeps control
        // anywhere on screen and only updates its position.
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < count; i++) {
                int pointerId = event.getPointerId(i);

                //操作轮赋值
                if (speedUpPointerId == pointerId
                        && MathUtils.distance(speedCenterX, speedCenterY, event.getX(i), event.getY(i)) > operateDistance) {
                    speedUpPointerId = -1;
                } else if (roulettePointerId == pointerId) {
                    //转向
                    float x = event.getX(i);
                    float y = event.getY(i);

                    rouletteX = x;
                    rouletteY = y;

                }
            }
        }

        // A lifted finger frees whichever control it held.
        if (action == MotionEvent.ACTION_POINTER_UP) {
            int pointerIndex = event.getActionIndex();
            int pointerId = event.getPointerId(pointerIndex);

            if (speedUpPointerId == pointerId) {
                speedUpPointerId = -1;
            }

            if (roulettePointerId == pointerId) {
                roulettePointerId = -1;
                rouletteX = -1;
                rouletteY = -1;
            }

        }

        // The last finger going up, or a cancel, frees both controls.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            speedUpPointerId = -1;

            roulettePointerId = -1;
            rouletteX = -1;
            rouletteY = -1;


        }


        // The drawable's pressed state follows speed ownership. playSpeedVoice must run before
        // lastSpeedUp is updated so it still sees the previous state.
        if (speedUpPointerId != -1) {
            operateSpeedup.getDrawable().setState(drawableStatusPressed);
            isSpeedUp = true;

            playSpeedVoice();
        } else {
            operateSpeedup.getDrawable().setState(drawableStatusNormal);
            isSpeedUp = false;
        }
        lastSpeedUp = isSpeedUp;

        if (roulettePointerId != -1) {

            // Screen Y grows downward, so distY is centre minus y to make up positive. Example: a
            // finger 30 px right of and 40 px above the centre gives distance 50 and acos(0.6) ≈
            // 0.927 rad. A finger 40 px below gives distY -40 and 2π - 0.927 ≈ 5.356 rad.
            float distX = rouletteX - rouletteCenterX;
            float distY = rouletteCenterY - rouletteY;
            float disDistance = (float) Math.sqrt(distX * distX + distY * distY);
            float cosTheta = disDistance == 0 ? 0f : (float) getVectorRadians(distX, distY, 1, 0);
            if (distY < 0) {
                cosTheta = (float) (2f * Math.PI - cosTheta);
            }

            // The distance is passed unclamped; GRouletteView limits the knob travel itself.
            operateRoulette.refresh(disDistance, cosTheta, true);

            direction = cosTheta;
        } else {
            // With no steering pointer the knob returns to the centre and direction becomes -1.
            operateRoulette.refresh(0, 0, true);
            direction = -1;
        }

        // The handler gets a report on every touch event, whether or not anything changed.
        if (operateHandler != null) {
            operateHandler.onOperateAction(direction, isSpeedUp);
        }

        // Returning false on ACTION_DOWN when neither control was claimed tells Android not to
        // deliver the rest of that gesture to this view.
        return direction != -1 || isSpeedUp;
    }

    public void refreshOperateDirection() {
        // The joystick defaults to the left when the preference is unset.
        boolean isLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);

        if (isLeft) {
            setRouletteLeft();
        } else {
            setRouletteRight();
        }
    }

    public float getSpeedCenterX() {
        return operateSpeedup.getX() + operateSpeedup.getWidth() * 0.5f;
    }

    public float getSpeedCenterY() {
        return operateSpeedup.getY() + operateSpeedup.getHeight() * 0.5f;
    }

    /**
     * Applies nothing unless both colour strings pass AssertUtils.assertColor and the drawable is
     * present, so a theme is never half-applied.
     */
    public void setTheme(String rouletteColor, String speedColor, StateListDrawable speedDrawable) {
        if (!AssertUtils.assertColor(rouletteColor) || !AssertUtils.assertColor(speedColor) || speedDrawable == null) {
            return;
        }

        operateRoulette.setBgColor(Color.parseColor(speedColor));
        operateRoulette.setCircleColor(Color.parseColor(rouletteColor));

        operateSpeedup.setImageDrawable(speedDrawable);
    }

    /**
     * Needs all three images; the released bitmap becomes the roulette background and the pressed
     * one becomes the knob.
     */
    public void setTheme(Bitmap rouletteressed, Bitmap rouletterelease, StateListDrawable speedDrawable) {
        if (rouletteressed == null || rouletterelease == null || speedDrawable == null)
            return;

        operateRoulette.setBgDrawable(rouletterelease);
        operateRoulette.setCircleDrawable(rouletteressed);

        operateSpeedup.setImageDrawable(speedDrawable);
    }

    //region 控制操作
    public void registerOperateAction(IOperateHandler operateHandler) {
        this.operateHandler = operateHandler;
    }
    //endregion

}
