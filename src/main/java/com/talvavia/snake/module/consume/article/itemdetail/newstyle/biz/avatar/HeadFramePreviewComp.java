/*
 * Shows the preview card for a head-frame item: its name, the logged-in user's avatar drawn inside
 * the frame, a worth-level badge and an optional how-to-obtain tip. initView looks up the child
 * views once. initData then subscribes to the view model's current model and starts loading it by
 * good id, and every model delivered rebinds all of these views.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.vm.HeadFrameVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;

public class HeadFramePreviewComp extends BaseComponent<HeadFrameVM> {

    private TextView nameTv;
    private HeadIconView headIconView;
    private ImageView levelImg;
    private View levelContainer;
    private TextView tipTv;

    @Override
    public int layoutRes() {
        return R.layout.head_frame_preview_newstyle_layout;
    }

    @Override
    public void initData(int goodId) {
        // The callback dereferences the view fields, so initView must have run before a model is
        // delivered; a null model leaves the views as they were.
        subject.viewModel().observeCurrModel(headFrameModel -> {
            if (headFrameModel == null) {
                return;
            }

            nameTv.setText(headFrameModel.getGoodInfoModel().getName());

            // The frame comes from the model id while the avatar comes from the logged-in uid, so
            // the preview shows the current user wearing this frame.
            headIconView.setFrameImage(headFrameModel.getId());
            headIconView.updateOnlyAvatarByUid(LoginHelper.getUid());

            int worthLevel = headFrameModel.getGoodInfoModel().getWorth_level();
            String showUrl = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLevel);
            // Both branches set visibility, so rebinding to a model without an icon hides a badge
            // shown earlier; isEmpty treats null and "" alike.
            if (TextUtils.isEmpty(showUrl)) {
                levelContainer.setVisibility(View.GONE);
            } else {
                levelContainer.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadNormalImage(showUrl, levelImg);
            }

            String getMethod = headFrameModel.getGoodInfoModel().getGet_method_desc();
            if (TextUtils.isEmpty(getMethod)) {
                tipTv.setVisibility(View.GONE);
            } else {
                tipTv.setVisibility(View.VISIBLE);
                tipTv.setText(getMethod);
            }
        });
        subject.viewModel().initData(goodId);
    }

    @Override
    public void initView(@NonNull View view) {
        nameTv = view.findViewById(R.id.name_tv);
        headIconView = view.findViewById(R.id.headIcon);
        levelImg = view.findViewById(R.id.level_img);
        levelContainer = view.findViewById(R.id.level_container);
        tipTv = view.findViewById(R.id.activity_tip_tv);
    }
}
