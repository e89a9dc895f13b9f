/*
 * Shows the team suit's feature list in a vertical RecyclerView under a fixed title, refilling it
 * each time the view model publishes a current model. The whole block is hidden when the model's
 * feature list is null or empty. initView must have run before the observer fires, because the
 * observer uses hostView and adapter.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.server.SkinFeatureModel;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.adapter.DescAdapter;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.vm.TeamSuitPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.resource.ResHelper;

import java.util.List;

public class TeamSuitDescComp extends BaseComponent<TeamSuitPreviewVM> {
    private View hostView;
    private TextView title;
    private RecyclerView content;
    private DescAdapter adapter;
    @Override
    public void initView(@NonNull View view) {
        hostView = view;
        title = view.findViewById(R.id.title);
        title.setText(ResHelper.getString(R.string.sk_team_suit_feature));
        content = view.findViewById(R.id.content);
        content.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new DescAdapter();
        content.setAdapter(adapter);
    }

    @Override
    public int layoutRes() {
        return R.layout.sk_preview_desc_newstyle_layout;
    }

    @Override
    public void initData(int articleId) {
        subject.viewModel().observeCurrModel(model -> {
            // A null model leaves the previous visibility and data untouched.
            if (model == null) return;
            // The cast assumes a team suit model always carries TeamSuitInfoModel info; any other
            // type throws ClassCastException.
            TeamSuitInfoModel info = (TeamSuitInfoModel) model.getInfo();
            List<SkinFeatureModel> featureModels = info.getFeatureModels();
            if (featureModels == null || featureModels.isEmpty()) {
                hostView.setVisibility(View.GONE);
            } else {
                hostView.setVisibility(View.VISIBLE);
                // This re-reads the same list that was checked above, so the adapter only ever
                // receives a non-empty list.
                adapter.setData(((TeamSuitInfoModel) model.getInfo()).getFeatureModels());
            }
        });
    }
}
