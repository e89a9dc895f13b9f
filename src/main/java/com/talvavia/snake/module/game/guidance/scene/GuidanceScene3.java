/*
 * Runs the final tutorial stage. Step 10 turns on the king marker and the rank view, shows a tip
 * with a king icon, posts a rank event and plays its sound, then moves to step 11 after 11 s. Step
 * 11 requests the next scene. The rank list arrives through onRefreshRank and also after each
 * growth of the player's snake. Only every 60th call rebuilds a shared RankInfo list in place and
 * hands it to the UI through postUi, and both the rebuild and the UI callback lock that list.
 */
package com.talvavia.snake.module.game.guidance.scene;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.style.CenterAlignImageSpan;
import com.talvavia.snake.model.eventbus.gameend.GameRankEvent;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.game.ui.GameRankView;

import java.util.ArrayList;
import java.util.List;

public class GuidanceScene3 extends GuidanceBaseScene {

    private int kingRes =  R.drawable.snake_king_icon;

    private SpannableString kingString;

    /**
     * Reused between refreshes rather than rebuilt. It is locked because onRefreshRank rewrites it
     * while the postUi callback reads it.
     */
    private List<GameRankView.RankInfo> rankInfos = new ArrayList<>();

    /**
     * Counts every call to onRefreshRank, including the ones triggered by the player's length
     * changes, so both sources share one throttle.
     */
    private int frameCount = 0;


    public GuidanceScene3(GuidanceRender guidanceRender, GameGuidanceActivity guidanceContainerView, SceneNextCall sceneNextCall) {
        super(guidanceRender, guidanceContainerView, sceneNextCall);
        String tips = guidanceContainerView.getString(R.string.guide_step10_tips);
        kingString = new SpannableString(tips);
        // the "*" in the tip text is replaced by the king icon
        int starIndex = tips.indexOf("*");
        Resources res = guidanceContainerView.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, kingRes);
        int width = res.getDimensionPixelSize(R.dimen.qb_px_16);
        // The icon is scaled to a square whose side is the qb_px_16 dimension in pixels, so it
        // sits at text size inside the tip.
        Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
        kingString.setSpan(new CenterAlignImageSpan(guidanceContainerView, tempBitmap), starIndex, starIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onNextStep(int step) {
        switch (step){
            case 10:
                guidanceRender.setCanShowKing(true);
                guidanceContainerView.showRank();
                guidanceContainerView.setTipsContent(kingString);
                GameRankEvent.post();
                sceneManager.playSound(10);
                MainHandlerUtil.postDelay(this::doNextStep,11000);
                break;
            case 11:
                nextScene();
                break;
        }
    }

    @Override
    public void onRefreshRank(ArrayList<GuideSnakeInfo> list) {
        super.onRefreshRank(list);
        // Calls 0, 60, 120 and so on pass, and calls 1 to 59 are skipped. The counter also
        // advances when the list is null, and then the call returns without any update.
        if ( frameCount++ % 60 == 0){
            if ( list == null ){
                return;
            }
            synchronized (rankInfos){
                // The bound uses the larger size so surplus entries get trimmed. For example, with
                // 3 snakes and 5 entries, j 0 to 2 updates the entries. At j=3 an entry is removed
                // and j steps back, the bound drops to 4 and entry 3 is removed again, then the
                // bound is 3 and the loop ends.
                for (int j = 0; j < Math.max(list.size(), rankInfos.size()) ; j++) {
                    if ( j < list.size()){
                        GuideSnakeInfo source = list.get(j);
                        GameRankView.RankInfo rank;
                        if ( j < rankInfos.size()){
                            rank = rankInfos.get(j);
                        }else {
                            rank = new GameRankView.RankInfo();
                            rankInfos.add(rank);
                        }
                        // The entry for the player's own snake is the one that is not AI.
                        rank.isSelf = !source.isSnakeAi;
                        rank.name = source.name;
                        rank.score = source.getLength();
                    }else {
                        rankInfos.remove(j);
                        j --;
                    }
                }
            }
            // The UI callback takes the same lock, so it never reads the list halfway through a
            // rebuild.
            guidanceRender.postUi(()->{
                synchronized (rankInfos){
                    guidanceContainerView.onRankChange(rankInfos);
                }
            });
        }

    }

    @Override
    public void onSnakeLengthChange(GuideSnakeInfo guideSnakeInfo) {
        super.onSnakeLengthChange(guideSnakeInfo);
        if ( !guideSnakeInfo.isSnakeAi ){
            // Each growth of the player's snake forces a refresh attempt with the current snake
            // list, still subject to the 60-call throttle.
            onRefreshRank(guidanceRender.getAllSnakeInfo());
        }
    }

    @Override
    public void enter() {
        // Entering sets no map or render state; it only starts this scene's first step on the
        // renderer as earlier scenes left it.
        doNextStep();
    }

    @Override
    public void exit() {
        guidanceContainerView.hideRevive();
    }
}
