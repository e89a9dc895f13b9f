/*
 * Shows one player's row in the clan cup reward list: avatar, nickname, MVP badge and cup gain.
 * update sets the background, badge and cup text right away, and fills the avatar and nickname
 * later, when UserManager returns the profile. Every constructor runs initView, so the child views
 * exist before update is called.
 */
package com.talvavia.snake.module.olgame.over;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.ui.widget.HeadIconView;

/**
 * 战队积分奖励项
 */
public class OClanScoreItem extends FrameLayout {

    /**
     * The cup text is set synchronously, but the role name only arrives in the profile callback
     * and keeps its previous text until then.
     */
    private TextView mCupNumTv, mRoleNameTv;
    private HeadIconView mRoleIcon;
    private ImageView mvpIv;

    public OClanScoreItem(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.clan_score_item, this);
        mvpIv = findViewById(R.id.mvp_icon);
        mRoleIcon = findViewById(R.id.clan_role_icon);
        mRoleNameTv = findViewById(R.id.role_name);
        mCupNumTv = findViewById(R.id.cup_num);
    }

    public void update (final OlCupReward rewardInfo){
        // uid must not be null, since equals is called on it; the logged-in player's row gets a
        // translucent gray background with alpha 0x28, and every other row a transparent one.
        int color = rewardInfo.uid.equals(LoginHelper.getUid())? Color.parseColor("#28D8D8D8") : Color.TRANSPARENT;
        setBackgroundColor(color);
        // INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned whether or not
        // they show MVP.
        mvpIv.setVisibility(rewardInfo.isMvp? VISIBLE : INVISIBLE);
        // A cup value of 12 shows as "+12"; String.format uses the default locale.
        mCupNumTv.setText(String.format("+%d", rewardInfo.cup));
        UserManager.getInstance().getUserInfo(rewardInfo.uid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                mRoleIcon.update(person);
                mRoleNameTv.setText(person.nickname);
            }

            // On failure the icon and name keep whatever they showed before.
            @Override
            public void onFail(String errorCode) {
            }
        });
    }

    public OClanScoreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OClanScoreItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
    public OClanScoreItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
