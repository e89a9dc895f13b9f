/*
 * Shows the ring preview: name, care bonus, how-to-obtain tip, worth-level badge and an animated
 * ring view, refreshed on each ring the view model emits. After layout it reports the ring view's
 * on-screen centre to its listeners, and RingAnimComp uses it to place its entry animation. In
 * return, the ring stays hidden while that animation plays and is shown again once RingAnimComp
 * reports it done.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.vm.RingVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class RingPreviewComp extends BaseComponent<RingVM> implements IListener{

    /**
     * The last ring shown; onEntranceAnim renders it again after turning off animation playback.
     */
    private RingModel model;

    private RingView ringView;

    private TextView careTv;
    private TextView nameTv;
    private View levelContainer;
    private ImageView levelImg;
    private TextView tipTv;

    @Override
    public void initData(int pos) {
        subject.viewModel().observeCurrModel(ringModel -> {
            if (ringModel == null) {
                return;
            }
            nameTv.setText(ringModel.getGoodInfoModel().getName());
            // For example, a care value of 5 is shown as "+5".
            careTv.setText(String.format("+%d", ringModel.getInfo().getCare()));

            String getMethodDesc = ringModel.getGoodInfoModel().getGet_method_desc();
            if (TextUtils.isEmpty(getMethodDesc)) {
                tipTv.setVisibility(View.GONE);
            } else {
                tipTv.setVisibility(View.VISIBLE);
                tipTv.setText(getMethodDesc);
            }

            int worthLv = ringModel.getGoodInfoModel().getWorth_level();
            // If the worth level has no icon URL, the whole badge container is hidden.
            String worthUrl = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLv);
            if (TextUtils.isEmpty(worthUrl)) {
                levelContainer.setVisibility(View.GONE);
            } else {
                levelContainer.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadNormalImage(worthUrl, levelImg);
            }

            model = ringModel;
            ringView.update(model);
        });
        // The observer is attached first, and then the view model loads the item for pos.
        subject.viewModel().initData(pos);
    }

    @Override
    public void initSubject(IComp.ISubject subject) {
        super.initSubject(subject);
        // This two-way registration lets the animation component hide or show the ring here.
        subject.component(RingAnimComp.class).addListener(this);
    }

    @Override
    public void initView(@NonNull View contentView) {
        careTv = contentView.findViewById(R.id.care_tv);
        nameTv = contentView.findViewById(R.id.name_tv);
        ringView = contentView.findViewById(R.id.ringIcon);
        levelContainer = contentView.findViewById(R.id.level_container);
        levelImg = contentView.findViewById(R.id.level_img);
        tipTv = contentView.findViewById(R.id.activity_tip_tv);
        // initView runs before any data arrives, so the measurement is deferred until after
        // layout.
        calPreviewLocation();
    }

    private void calPreviewLocation() {
        if (ringView == null) {
            return;
        }
        // Posted so that the screen location and measured size reflect finished layout. For
        // example, a 300px-wide view with its left edge at 100 reports x = 250.
        ringView.post(() -> {
            int[] location = new int[2];
            ringView.getLocationOnScreen(location);
            int w = ringView.getMeasuredWidth();
            int h = ringView.getMeasuredHeight();
            if (listeners != null && !listeners.isEmpty()) {
                for (IListener listener : listeners) {
                    listener.onPreviewContentLoc(location[0] + w / 2, location[1] + h / 2);
                }
            }
        });
    }

    @Override
    public int layoutRes() {
        return R.layout.ring_preview_newstyle_layout;
    }

    @Override
    public void onEntranceAnim(boolean isFinished) {
        // True means the entry animation ended or none will play, so the ring's own animation
        // resumes and the ring becomes visible.
        if (isFinished) {
            //展示
            ringView.resumeAnimation();
            ringView.setVisibility(View.VISIBLE);
            return;
        }
        //隐藏
        ringView.setVisibility(View.INVISIBLE);
        ringView.updateCanPlayAnim(false);
        ringView.update(model);
    }

    @Override
    public void onPreviewContentLoc(int x, int y) {
        //空实现
    }
}
