/*
 * Shows the users who recently obtained an item. Each row has a head icon, a gender icon, a
 * nickname colored by charm level and a formatted obtain time. onCreateViewHolder inflates the
 * row, the holder looks up its four views once, and bindData fills them from a RecentInfo.UserInfo
 * entry.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.RecentInfo;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.ui.widget.recyclerview.RecyclerAdapter;
import com.talvavia.snake.utils.NicknameUtils;
import com.talvavia.snake.lib.util.string.TimeUtil;

public class RecentObtainAdapter extends RecyclerAdapter<RecentInfo.UserInfo> {

    @NonNull
    @Override
    public BaseViewHolder<RecentInfo.UserInfo> onCreateViewHolder(@NonNull ViewGroup parent,
                                                                  int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_obtain_holder_layout, parent, false);

        return new RecentHolder(view);
    }

    private static class RecentHolder extends BaseViewHolder<RecentInfo.UserInfo> {

        private HeadIconView headIconView;
        private ImageView genderImgView;
        private TextView nickNameTv;
        private TextView timeStampTv;

        public RecentHolder(@NonNull View itemView) {
            super(itemView);
            headIconView = itemView.findViewById(R.id.headIcon);
            genderImgView = itemView.findViewById(R.id.gender_img);
            nickNameTv = itemView.findViewById(R.id.nick_name_tv);
            timeStampTv = itemView.findViewById(R.id.obtain_time_tv);
        }

        @Override
        public void bindData(RecentInfo.UserInfo userInfo) {
            super.bindData(userInfo);
            // The base binding still runs for a null entry. The views are then left untouched, so
            // a recycled row keeps whatever it showed before.
            if (userInfo == null) {
                return;
            }
            headIconView.update(userInfo);
            // The color is applied from charmLevel before the nickname text is set. The blue
            // resource is passed along with it.
            NicknameUtils.setTextColor(nickNameTv, userInfo.charmLevel, R.color.blue_606bbf);
            nickNameTv.setText(userInfo.nickname);
            ViewHelper.refreshGenderUI(userInfo.gender, genderImgView);
            timeStampTv.setText(TimeUtil.formatTime(userInfo.ts));

        }
    }
}
