/*
 * A selectable prop tile that inflates its layout, shows a prop's image, name and optional badge,
 * and switches between selected and unselected backgrounds. playSelectAnim first shows the
 * selected background without the selected label, then runs a 400 ms pulse that scales the tile up
 * to 1.2 and back to 1.0. After the animation completes plus 320 ms, or after a 5-second fallback
 * post, whichever comes first, it applies the full selected state and runs the caller's callback
 * exactly once.
 */
package com.talvavia.snake.module.olgame.drawProp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.GamePropConfig;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;

import java.util.concurrent.atomic.AtomicBoolean;

public class DrawPropItemView extends FrameLayout {
    private View contentSelectedTv;
    private AutoGifImageView contentImg;
    private TextView contentTc;
    private LargeMemoryImageView itemSelectedBg;
    private LargeMemoryImageView itemUnselectedBg;
    private ImageView tagView;

    public DrawPropItemView(Context context) {
        super(context);
        initView();
    }

    public DrawPropItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.game_draw_prop_item_view, this);
        // Turning off clipping lets child views draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        contentSelectedTv = findViewById(R.id.content_selected_tv);
        contentImg = findViewById(R.id.content_img);
        contentTc = findViewById(R.id.content_tc);
        tagView = findViewById(R.id.tag_view);
        itemSelectedBg = findViewById(R.id.item_selected_bg);
        itemUnselectedBg = findViewById(R.id.item_unselected_bg);
    }

    public void playSelectAnim(Runnable runnable) {
        setAnimSelectedState();
        // A single value is the end value, so the animated int runs from 0 up to 200 over 400 ms
        // with the default accelerate-decelerate interpolator.
        ValueAnimator animator = ValueAnimator.ofInt(200);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The pivot is reset to the centre on every frame so the tile grows and shrinks
                // around its middle; the integer division drops a half pixel on odd sizes.
                DrawPropItemView.this.setPivotX(getWidth()/2);
                DrawPropItemView.this.setPivotY(getHeight()/2);
                // 0-120: scale up to 1.2, 120-200: scale back to 1.0
                int value = (Integer) animation.getAnimatedValue();
                if(value < 120) {
                    // The first 120 units ease in quadratically, e.g. value 60 gives (60/120)^2 =
                    // 0.25 and a scale of 1 + 0.25*0.2 = 1.05.
                    double progress = Math.pow(value/120f,2);
                    double scale = 1f+progress*0.2f;
                    DrawPropItemView.this.setScaleX((float) scale);
                    DrawPropItemView.this.setScaleY((float) scale);
                }else if(value < 200) {
                    // The last 80 units come back down quadratically, e.g. value 160 gives
                    // (40/80)^2 = 0.25 and a scale of 1.2 - 0.05 = 1.15; value 200 falls to the
                    // else branch and sets exactly 1.0.
                    double progress = Math.pow((value- 120)/80f,2);
                    double scale = 1.2f-progress*0.2f;
                    DrawPropItemView.this.setScaleX((float) scale);
                    DrawPropItemView.this.setScaleY((float) scale);
                }else {
                    DrawPropItemView.this.setScaleX(1f);
                    DrawPropItemView.this.setScaleY(1f);
                }
            }
        });
        // The task is posted twice, so this flag makes it run once; whichever post fires later
        // returns early.
        AtomicBoolean isDone = new AtomicBoolean(false);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if(isDone.get()){
                    return;
                }
                isDone.set(true);
                setSelectedState();
                // The callback must be non-null, because it is called without a check.
                runnable.run();
            }
        };
        animator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                MainHandlerUtil.postDelay(() -> task.run(),320);
            }
        });
        animator.start();
        // This fallback runs the task after 5 seconds even if the completion path has not yet done
        // so.
        MainHandlerUtil.postDelay(()-> task.run(),5000);
    }

    /**
     * This differs from setSelectedState only in keeping the selected label hidden while the pulse
     * plays.
     */
    public void setAnimSelectedState() {
        itemSelectedBg.setVisibility(VISIBLE);
        itemUnselectedBg.setVisibility(INVISIBLE);
        contentSelectedTv.setVisibility(INVISIBLE);
    }

    public void setData(GamePropConfig.Prop prop, boolean isSelected) {
        // A null prop leaves the tile showing whatever it showed before.
        if(prop == null){
            return;
        }
        contentImg.showData(prop.imgUrl);
        itemSelectedBg.setVisibility(isSelected?VISIBLE:INVISIBLE);
        itemUnselectedBg.setVisibility(isSelected? INVISIBLE:VISIBLE);
        contentSelectedTv.setVisibility(isSelected?VISIBLE:INVISIBLE);

        // The badge string is passed to the image loader; when it is empty the tag is made
        // INVISIBLE, so it still keeps its layout space.
        if(!TextUtils.isEmpty(prop.badge)){
            ImageLoaderUtil.loadNormalImage(prop.badge,tagView);
            tagView.setVisibility(VISIBLE);
        }else{
            tagView.setVisibility(INVISIBLE);
        }
        contentTc.setText(prop.name);
    }


    public void setSelectedState() {
        itemSelectedBg.setVisibility(VISIBLE);
        itemUnselectedBg.setVisibility(INVISIBLE);
        contentSelectedTv.setVisibility(VISIBLE);
    }

    public void setUnselectedState() {
        itemSelectedBg.setVisibility(INVISIBLE);
        itemUnselectedBg.setVisibility(VISIBLE);
        contentSelectedTv.setVisibility(INVISIBLE);
    }

}
