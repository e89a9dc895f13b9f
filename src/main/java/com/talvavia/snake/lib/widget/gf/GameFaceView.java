/*
 * Popup panel with up to four game-face buttons. setGFData picks the layout from the list size:
 * nothing for null or empty, one button for one id, two for two, and four slots for three or more.
 * Each used slot loads its picture and audio marker from GameFaceModelRepo and, when tapped, hides
 * the panel and passes its id to selectAction. changeOperateDir anchors the background to the left
 * or right edge and picks a matching background for the normal or ocean theme.
 */
package com.talvavia.snake.lib.widget.gf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.repo.GameFaceModelRepo;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.CustomMotionGroupWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

public class GameFaceView extends FrameLayout {

    private View emojiPanelBg;
    private ImageView emojiHiBt, emojiSorryBt, emojiGoodBt, emojiPassBt;
    private ImageView emojiHiBtSubscript, emojiSorryBtSubscript, emojiGoodBtSubscript, emojiPassBtSubscript;
    private TextView emptyTv;

    private ConstraintLayout rootLay;

    /**
     * Gets the face id of a tapped button; null is allowed, and then a tap only hides the panel.
     */
    private Action<Integer> selectAction;

    /**
     * Holds only the four face buttons, not their subscript markers; it is released and cleared on
     * detach.
     */
    private CustomMotionGroupWrapper groupWrapper;

    /**
     * Written by changeOperateDir and read by initTheme to choose the left or right background.
     */
    private boolean isLeft = false;

    public GameFaceView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GameFaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Hides the panel before reporting, so the listener always sees the panel already closed.
     */
    private void doClick(int key) {
        setVisibility(View.GONE);
        if (selectAction != null) {
            selectAction.onAction(key);
        }
    }

    /**
     * Replaces any drawable given earlier through setEmojiPanelBg, so a custom background must be
     * set after changeOperateDir.
     */
    private void initTheme(boolean isOcean){
        if(isOcean){
            emojiPanelBg.setBackgroundResource(isLeft ? R.drawable.emoji_pop_bg_left_ocean : R.drawable.emoji_pop_bg_right_ocean);
        } else{
            emojiPanelBg.setBackgroundResource(isLeft ? R.drawable.emoji_pop_bg_left : R.drawable.emoji_pop_bg_right);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.game_face_view, this);
        rootLay = findViewById(R.id.gf_root_lay);
        emojiPanelBg = findViewById(R.id.emoji_panel_bg);

        emojiHiBt = findViewById(R.id.emoji_hi_bt);
        emojiSorryBt = findViewById(R.id.emoji_sorry_bt);
        emojiGoodBt = findViewById(R.id.emoji_good_bt);
        emojiPassBt = findViewById(R.id.emoji_pass_bt);

        emojiHiBtSubscript = findViewById(R.id.emoji_hi_bt_subscript);
        emojiSorryBtSubscript = findViewById(R.id.emoji_sorry_bt_subscript);
        emojiGoodBtSubscript = findViewById(R.id.emoji_good_bt_subscript);
        emojiPassBtSubscript = findViewById(R.id.emoji_pass_bt_subscript);

        emptyTv = findViewById(R.id.emoji_empty_desc_tv);
        groupWrapper = new CustomMotionGroupWrapper();

        groupWrapper.addView(emojiHiBt);
        groupWrapper.addView(emojiSorryBt);
        groupWrapper.addView(emojiGoodBt);
        groupWrapper.addView(emojiPassBt);
    }

    /**
     * Needs at least three ids. Slots are filled in the order hi, good, sorry, then pass: for [7,
     * 8, 9] the pass slot becomes a close button, and for [7, 8, 9, 10, 11] id 10 goes to pass and
     * 11 is ignored.
     */
    private void refreshAll(List<Integer> gameFaceList) {
        emojiHiBt.setVisibility(View.VISIBLE);
        emojiSorryBt.setVisibility(View.VISIBLE);
        emojiGoodBt.setVisibility(View.VISIBLE);
        emojiPassBt.setVisibility(View.VISIBLE);

        // The layout params object is changed in place to size the panel for a two-by-two grid.
        ViewGroup.LayoutParams params = rootLay.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.qb_px_117);
        params.height = getResources().getDimensionPixelSize(R.dimen.qb_px_108);

        refreshBtn(emojiHiBt, emojiHiBtSubscript, gameFaceList.get(0));
        refreshBtn(emojiGoodBt, emojiGoodBtSubscript, gameFaceList.get(1));
        refreshBtn(emojiSorryBt, emojiSorryBtSubscript, gameFaceList.get(2));

        // With exactly three faces, the fourth slot becomes an X that only hides the panel and
        // reports nothing.
        if (gameFaceList.size() == 3) {
            emojiPassBt.setImageResource(R.drawable.emoji_x_icon);
            emojiPassBt.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    setVisibility(View.GONE);
                }
            });
        } else {
            refreshBtn(emojiPassBt, emojiPassBtSubscript, gameFaceList.get(3));
        }
    }

    /**
     * The click listener is attached even when the repo has no model for the key, and then the
     * button keeps its old image. The subscript is only ever turned on here, so setGFData must
     * hide every subscript first.
     */
    private void refreshBtn(ImageView imageView, ImageView subscript, int key) {
        GameFaceModel gameFaceModel = GameFaceModelRepo.getInstance().getDataById(key);
        if(gameFaceModel != null && gameFaceModel.getGoodInfoModel() != null){
            ImageLoaderUtil.loadNormalImage(gameFaceModel.getGoodInfoModel().getImgurl(), imageView);
        }
        // The marker is shown only when the face has a non-empty audio_url.
        if (gameFaceModel != null && gameFaceModel.getGameResource() != null && !TextUtils.isEmpty(gameFaceModel.getGameResource().audio_url)) {
            subscript.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                doClick(key);
            }
        });
    }

    /**
     * Hides every button and marker and shows the empty text in a short, wide panel.
     */
    private void refreshEmpty() {
        emojiHiBt.setVisibility(View.GONE);
        emojiSorryBt.setVisibility(View.GONE);
        emojiGoodBt.setVisibility(View.GONE);
        emojiPassBt.setVisibility(View.GONE);
        emojiHiBtSubscript.setVisibility(View.GONE);
        emojiSorryBtSubscript.setVisibility(View.GONE);
        emojiGoodBtSubscript.setVisibility(View.GONE);
        emojiPassBtSubscript.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = rootLay.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.qb_px_196);
        params.height = getResources().getDimensionPixelSize(R.dimen.qb_px_30);

        // 底部对齐
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        // Sets the bottom constraint to the same anchor as the top constraint; setGFData sets it
        // back to UNSET when there is data.
        layoutParams.bottomToBottom = layoutParams.topToTop;
    }

    /**
     * Shows only the hi slot, sized for one button.
     */
    private void refreshSingle(List<Integer> gameFaceList){

        emojiHiBt.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = rootLay.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.qb_px_67);
        params.height = getResources().getDimensionPixelSize(R.dimen.qb_px_58);

        int key = gameFaceList.get(0);
        refreshBtn(emojiHiBt, emojiHiBtSubscript, key);
    }

    /**
     * Shows the hi and good slots side by side, filled with the first and second ids.
     */
    private void refreshTop(List<Integer> gameFaceList) {

        emojiHiBt.setVisibility(View.VISIBLE);
        emojiGoodBt.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = rootLay.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.qb_px_117);
        params.height = getResources().getDimensionPixelSize(R.dimen.qb_px_58);

        refreshBtn(emojiHiBt, emojiHiBtSubscript, gameFaceList.get(0));
        refreshBtn(emojiGoodBt, emojiGoodBtSubscript, gameFaceList.get(1));
    }

    /**
     * Calling changeOperateDir afterwards overwrites this background through initTheme.
     */
    public void setEmojiPanelBg(Drawable background) {
        emojiPanelBg.setBackground(background);
    }

    /**
     * With isLeft the background is pinned to the parent's left edge with an 8-unit right margin;
     * otherwise it is pinned to the right edge with the same margin on the left.
     */
    public void changeOperateDir(boolean isLeft, boolean isOcean){
        this.isLeft = isLeft;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)emojiPanelBg.getLayoutParams();
        params.leftToLeft = isLeft ? ConstraintLayout.LayoutParams.PARENT_ID : ConstraintLayout.LayoutParams.UNSET;
        params.rightToRight = isLeft ? ConstraintLayout.LayoutParams.UNSET : ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = isLeft ? 0 : getResources().getDimensionPixelSize(R.dimen.qb_px_8);
        params.rightMargin = isLeft ? getResources().getDimensionPixelSize(R.dimen.qb_px_8) : 0;
        emojiPanelBg.setLayoutParams(params);

        initTheme(isOcean);
    }

    public void setOnEmojiSelect(Action<Integer> action) {
        this.selectAction = action;
    }

    /**
     * Releases the group wrapper once and clears the field; it is not built again if the view is
     * re-attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (groupWrapper != null) {
            groupWrapper.release();
        }
        groupWrapper = null;
    }

    /**
     * Called with a null or empty list, it goes to refreshEmpty.
     */
    public void setGFData(List<Integer> gameFaceList) {
        if (gameFaceList != null && gameFaceList.size() > 0) {

            // 解除底部对齐
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            // Undoes the bottom alignment that refreshEmpty may have set on an earlier call.
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;

            // 默认隐藏状态
            emojiHiBt.setVisibility(View.GONE);
            emojiSorryBt.setVisibility(View.GONE);
            emojiGoodBt.setVisibility(View.GONE);
            emojiPassBt.setVisibility(View.GONE);
            emptyTv.setVisibility(View.GONE);

            emojiHiBtSubscript.setVisibility(View.GONE);
            emojiSorryBtSubscript.setVisibility(View.GONE);
            emojiGoodBtSubscript.setVisibility(View.GONE);
            emojiPassBtSubscript.setVisibility(View.GONE);

            // Each branch shows only the slots it needs, because every slot was hidden above. For
            // example, size 2 goes to refreshTop, and sizes 3 and above go to refreshAll.
            int size = gameFaceList.size();
            if (size == 1) {
                refreshSingle(gameFaceList);
            } else if(size == 2){
                refreshTop(gameFaceList);
            } else {
                refreshAll(gameFaceList);
            }
        } else {
            refreshEmpty();
        }
    }
}
