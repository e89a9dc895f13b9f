/*
 * A frame view for one team-suit preview page that inflates its own layout when constructed, then
 * lets callers drive an optional background animation from a TeamSuitModel and toggle whether its
 * inner root is shown.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.ui.widget.anim.AnimationView;

public class TeamSuitItemView extends FrameLayout {

    private AnimationView bgView;
    private View rootView;

    public TeamSuitItemView(@NonNull Context context) {
        this(context, null);
    }

    public TeamSuitItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamSuitItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with this view as parent, so the root and animation child lookups
     * that follow only succeed after the inflate call.
     */
    private void initView() {
        inflate(getContext(), R.layout.teamsuit_preview_item_newstyle_layout, this);
        setBackgroundResource(R.drawable.sk_res_preview_bg);
        rootView = findViewById(R.id.root);
        bgView = findViewById(R.id.team_suit_vap_view);
    }

    /**
     * Hides the animation when there is no model or no animation link; otherwise it shows the
     * view, applies the animation type first and only then starts playback from the link.
     */
    public void refreshBg(TeamSuitModel model) {
        if (model == null) {
            bgView.setVisibility(GONE);
            return;
        }
        int animType = model.getInfo().getBottomAnimType();
        String animLink = model.getInfo().getBottomAnimLink();
        if (TextUtils.isEmpty(animLink)) {
            bgView.setVisibility(GONE);
            return;
        }
        bgView.setVisibility(VISIBLE);
        bgView.updateAnimViewType(animType);
        bgView.playFromUrl(animLink);
    }

    public void updateRootView(boolean visible) {
        // INVISIBLE rather than GONE keeps the root's space in the layout while it is hidden.
        rootView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
