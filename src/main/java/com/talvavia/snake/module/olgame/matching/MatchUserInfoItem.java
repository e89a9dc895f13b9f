/*
 * A self-contained FrameLayout for one player cell. It reads headSize and isSelfTeamItem from XML
 * attributes, inflates the player layout into itself, and hands every data call to a
 * MatchUserInfoItemHolder that wraps this view.
 */
package com.talvavia.snake.module.olgame.matching;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.resource.ResHelper;

public class MatchUserInfoItem extends FrameLayout {
    public MatchUserInfoItemHolder itemHolder;

    private int headSize;
    protected boolean isSelfTeamItem = false;

    public MatchUserInfoItem(@NonNull Context context) {
        this(context, null);
    }

    public MatchUserInfoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before init because init applies them to the holder. headSize falls
        // back to qb_px_38 and isSelfTeamItem to false when an attribute is absent or attrs is
        // null. recycle releases the TypedArray after both reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatchUserInfoItem);
        headSize = a.getDimensionPixelSize(R.styleable.MatchUserInfoItem_headSize,
                ResHelper.getDimensionPixelSize(R.dimen.qb_px_38));
        isSelfTeamItem = a.getBoolean(R.styleable.MatchUserInfoItem_isSelfTeamItem, false);
        a.recycle();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_team_matching_new_player_item, this);
        itemHolder = new MatchUserInfoItemHolder(this);
        itemHolder.setHeadSize(headSize);
        itemHolder.setIsSelfTeamItem(isSelfTeamItem);
    }

    /**
     * 设置数据
     *
     * @param gamerInfo   对战数据
     * @param matching    正在匹配
     * @param showGrade 显示段位
     */
    public void setData(GamerInfo gamerInfo, boolean showGrade, boolean matching) {
        itemHolder.setData(gamerInfo, showGrade, matching);
    }


    /**
     * 设置数据，最后一个参数决定是否高亮显示
     * @param gamerInfo
     * @param showGrade
     * @param matching
     * @param isFromDuelButtonInCircle
     */
    public void setData(GamerInfo gamerInfo, boolean showGrade, boolean matching, boolean isFromDuelButtonInCircle) {
        // Besides filling the data, the four-argument form toggles the highlight backgrounds and
        // switches the name colour.
        itemHolder.setData(gamerInfo, showGrade, matching, isFromDuelButtonInCircle);
    }



    /**
     * The index and skin are read when the user info response arrives, not at this call.
     */
    public void setAnonymity(int index, int skinId) {
        itemHolder.setAnonymity(index, skinId);
    }
}
