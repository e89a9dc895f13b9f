/*
 * Builds a transparent panel that lists the eat-club skins and lets the user preview one or pick
 * one. The constructor stores the box tab and then builds the whole list at once. Each skin id
 * from EatClubManager's EatClub is looked up in SkinModelRepo, and a row is inflated for each skin
 * that is found. Each row's detail and choose views carry their SkinModel as a tag and share one
 * click listener. The choose buttons are enabled only when the tab's completion state is 2.
 */
package com.talvavia.snake.module.eatclub.box;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.exception.ConfigNullException;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class EatClubChooseSkinFragment extends FragmentLayoutWrapper {

    /**
     * Box tab that decides the title and whether choosing is enabled; it is also passed to the
     * confirm screen and checked again when that screen finishes.
     */
    private EatClub.TabListBean tabListBean;
    private TextView title;
    private LinearLayout container;


    public EatClubChooseSkinFragment(@NonNull Context context, EatClub.TabListBean tabListBean) {
        super(context);
        this.tabListBean = tabListBean;
        // Runs after tabListBean is assigned, because initView reads it.
        initView();
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.eat_club_choose_skin, this);
        title = findViewById(R.id.eat_club_desc);
        container = findViewById(R.id.choose_skin_container);

        findViewById(R.id.ks_detail_close).setOnClickListener((v) -> finish());

        EatClub eatClub = EatClubManager.getInstance().getEatClub();
        // The title text and the choose buttons' enabled state both depend on this one flag.
        boolean isCompleteTask = tabListBean.getBoxStateConsiderComplete() == 2;
        if (isCompleteTask) {
            title.setText("选择一款，明天完成任务即可获得该皮肤");
        } else {
            title.setText("完成今天的任务，即可选择一款皮肤");
        }
        for (int i = 0; i < eatClub.getSkin_list().size(); i++) {
            int id = eatClub.getSkin_list().get(i).getSkin_id();
            SkinModel data = SkinModelRepo.getInstance().getDataById(id);
            // A skin id missing from the repo is logged with the repo size and skipped, so the
            // container can hold fewer rows than the skin list.
            if (data == null) {
                APMConfigure.logException(Log.ERROR, new ConfigNullException("eat club skinRepo id = %d is null size = %d", id, SkinModelRepo.getInstance().getAllDataSize()));
                continue;
            }
            // The row is inflated without attaching it, so it is added to the container only by
            // the addView call at the end of the loop.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.eat_club_skin_item, container, false);
            // This local shadows the title field, which already holds the header text.
            TextView title = view.findViewById(R.id.eat_club_skin_title);
            LargeMemoryImageView img = view.findViewById(R.id.eat_club_skin_img);
            ImageView detail = view.findViewById(R.id.eat_club_skin_detail);
            TextView choose = view.findViewById(R.id.eat_club_choose_skin_choose);
            title.setText(data.getDisplayName());
            ImageLoaderUtil.loadNormalImage(data.getGoodInfoModel().getImgurl(), img);
            // The tag carries the SkinModel to the shared listener, so no row position has to be
            // tracked.
            detail.setTag(data);
            detail.setOnClickListener(clickListener);
            choose.setTag(data);
            choose.setOnClickListener(clickListener);

            // Before the task is complete, only the choose button is disabled; the detail button
            // still opens the preview.
            choose.setEnabled(isCompleteTask);
            container.addView(view);
        }
    }

    /**
     * One listener serves every row and dispatches on the clicked view's id.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.eat_club_skin_detail:
                    if (view.getTag() instanceof SkinModel) {
                        SkinModel model = (SkinModel) view.getTag();
                        PreViewHelper.showPreviewWithIdAndType(model.getId(), model.getItemType(), getContext());
                    }
                    break;
                case R.id.eat_club_choose_skin_choose:
                    if (view.getTag() instanceof SkinModel) {
                        // The instanceof SkinModel check above makes this cast safe; only the id
                        // is needed here.
                        ArticleBaseModel model = (ArticleBaseModel) view.getTag();
                        EatClubChooseSkinConfirmFragment.start(getContext(),tabListBean,model.getId())
                                .setOnFinishListener(() -> {
                                    if (tabListBean.getBox_state() == 1) {
                                        finish();
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean isTransparent() {
        return true;
    }

    public static void start(Context context, EatClub.TabListBean tabListBean) {
        // A new fragment is built on each call and handed to FragmentUtil to show.
        FragmentUtil.show(context, new EatClubChooseSkinFragment(context,tabListBean));
    }
}
