/*
 * Hosts the tutorial's UI overlay and drives its scenes as a queue. afterInit fills an ordered
 * list from the start scene through scenes 1 to 21 to the end scene and enters the first, and
 * index 0 is always the current scene. nextScene pops the head, calls onExist on it and onEnter on
 * the next, while frame updates and finish events go only to the head. A scene change can be
 * covered by a short fade of the sceneChanger view, with the swap timed to the fade's midpoint,
 * and all timed work goes through a Handler on the main looper.
 */
package com.talvavia.snake.agame.tutorial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.tutorial.scene.ABaseTutorialScene;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene1;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene10;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene11;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene12;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene13;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene14;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene15;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene16;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene17;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene18;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene19;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene2;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene20;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene21;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene3;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene4;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene5;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene6;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene7;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene8;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene9;
import com.talvavia.snake.agame.tutorial.scene.ATutorialSceneEnd;
import com.talvavia.snake.agame.tutorial.scene.ATutorialSceneStart;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialIndicatorView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.module.olgame.over.GameOverTransitAnimView;

import java.util.ArrayList;

@SuppressWarnings("all")
public class ALifeTutorialView extends FrameLayout {

    /**
     * Overlay whose alpha is animated to hide the moment one scene replaces another.
     */
    public View sceneChanger;
    /**
     * Created in afterInit and null until then, so nextScene(true) and
     * getHalfSceneChangeAnimationDuration need afterInit to have run first.
     */
    public ValueAnimator sceneChangerAnimator;

    public ALifeTutorialIndicatorView tutorialIndicatorView;
    public ALifeTutorialTitleView tutorialTitleView;
    public GameOverTransitAnimView gameOverTransitAnimView;

    public ALifeTutorialActivity tutorialActivity;

    /**
     * Scene queue; index 0 is the current scene and removed scenes are not kept.
     */
    private java.util.ArrayList<ABaseTutorialScene> scenes;
    /**
     * Bound to the main looper, so delayed scene switches and animator starts run on the main
     * thread whatever thread calls.
     */
    private Handler handler;

    public ALifeTutorialView(@NonNull Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        scenes = new ArrayList<ABaseTutorialScene>();
        init(context);
    }

    public ALifeTutorialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        scenes = new ArrayList<ABaseTutorialScene>();
        init(context);
    }

    public ALifeTutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        scenes = new ArrayList<ABaseTutorialScene>();
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ALifeTutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        handler = new Handler(Looper.getMainLooper());
        scenes = new ArrayList<ABaseTutorialScene>();
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_agame_life_tutorial, this);
        // The cast requires the activity found from the context to be an ALifeTutorialActivity.
        tutorialActivity = (ALifeTutorialActivity)ContextUtil.scanActivity(context);
        tutorialTitleView = findViewById(R.id.tutorial_title);
        tutorialIndicatorView = findViewById(R.id.tutorial_indicator);
        gameOverTransitAnimView = findViewById(R.id.tutorial_gameover);
        sceneChanger = findViewById(R.id.tutorial_scene_changer);
    }

    /**
     * Call once after construction; a second call would append another copy of every scene behind
     * the first.
     */
    public void afterInit(){
        scenes.add(new ATutorialSceneStart(this));
        scenes.add(new ATutorialScene1(this));
        scenes.add(new ATutorialScene2(this));
        scenes.add(new ATutorialScene3(this));
        scenes.add(new ATutorialScene4(this));
        scenes.add(new ATutorialScene5(this));
        scenes.add(new ATutorialScene6(this));
        scenes.add(new ATutorialScene7(this));
        scenes.add(new ATutorialScene8(this));
        scenes.add(new ATutorialScene9(this));
        scenes.add(new ATutorialScene10(this));
        scenes.add(new ATutorialScene11(this));
        scenes.add(new ATutorialScene12(this));
        scenes.add(new ATutorialScene13(this));
        scenes.add(new ATutorialScene14(this));
        scenes.add(new ATutorialScene15(this));
        scenes.add(new ATutorialScene16(this));
        scenes.add(new ATutorialScene17(this));
        scenes.add(new ATutorialScene18(this));
        scenes.add(new ATutorialScene19(this));
        scenes.add(new ATutorialScene20(this));
        scenes.add(new ATutorialScene21(this));
        scenes.add(new ATutorialSceneEnd(this));

        // Alpha goes 0 to 0.5 to 0 linearly over 300 ms, so the overlay peaks at half opacity at
        // 150 ms.
        sceneChangerAnimator = ValueAnimator.ofFloat(0f,0.5f,0f);
        sceneChangerAnimator.setInterpolator(new LinearInterpolator());
        sceneChangerAnimator.setDuration(300);
        sceneChangerAnimator.addUpdateListener((ValueAnimator animation) -> {
            sceneChanger.setAlpha((float) animation.getAnimatedValue());
        });

        // Enters the start scene at once; every later scene is entered only by nextScene.
        if(!scenes.isEmpty()){
            scenes.get(0).onEnter();
        }
    }

    /**
     * Returns null before afterInit and after nextScene has removed every scene, including the end
     * scene.
     */
    public ABaseTutorialScene currentScene(){
        if(!scenes.isEmpty()){
            return scenes.get(0);
        }else {
            return null;
        }
    }

    /**
     * With animation, the real switch is scheduled after half the fade duration (150 ms) and the
     * fade start is posted, so the swap lands near peak opacity. Without it the switch is
     * immediate; an empty queue is a no-op, and popping the last scene leaves nothing to enter.
     */
    public void nextScene(boolean isAnimation){
        if(isAnimation) {
            handler.postDelayed(() -> {
                nextScene(false);
            }, getHalfSceneChangeAnimationDuration());
            sceneChangeAnimation();
        }else{
            if(!scenes.isEmpty()){
                // The old scene's onExist always runs before its successor's onEnter.
                scenes.remove(0).onExist();
            }
            if(!scenes.isEmpty()){
                scenes.get(0).onEnter();
            }
        }
    }

    public int getHalfSceneChangeAnimationDuration(){
        // Integer division: 300 / 2 = 150 ms; an odd duration rounds down.
        return ((int)sceneChangerAnimator.getDuration())/2;
    }

    public void onGLFrameUpdate(){
        if(!scenes.isEmpty()){
            scenes.get(0).onGLFrameUpdate();
        }
    }

    public void runFinishProcess(AGameView.FinishInfo finishInfo){
        if(!scenes.isEmpty()){
            scenes.get(0).runFinishProcess(finishInfo);
        }
    }

    public void sceneChangeAnimation(){
        // ValueAnimator.start needs a Looper thread, and posting to the main handler satisfies
        // that whatever thread calls.
        handler.post(()->  sceneChangerAnimator.start());
    }
}
