/*
 * Shows the current skin's feature list in a vertical RecyclerView under a fixed title. The
 * section follows the view model's current model and hides itself whenever that skin has no
 * features.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.server.SkinFeatureModel;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.adapter.DescAdapter;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.vm.SkinPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.resource.ResHelper;

import java.util.List;

/**
 * 皮肤预览描述组件.
 * 展示该皮肤的特性列表.
 */
public class SkinDescComp extends BaseComponent<SkinPreviewVM> {
    private View hostView;
    private TextView title;
    private RecyclerView content;
    private DescAdapter adapter;

    @Override
    public int layoutRes() {
        return R.layout.sk_preview_desc_newstyle_layout;
    }

    @Override
    public void initView(@NonNull View hostView) {
        this.hostView = hostView;
        title = hostView.findViewById(R.id.title);
        title.setText(ResHelper.getString(R.string.sk_skin_feature));

        content = hostView.findViewById(R.id.content);
        // LinearLayoutManager defaults to a vertical list.
        content.setLayoutManager(new LinearLayoutManager(hostView.getContext()));

        adapter = new DescAdapter();
        content.setAdapter(adapter);
    }

    @Override
    public void initData(int id) {
        subject.viewModel().observeCurrModel(model -> {
            // A null model keeps whatever list and visibility were shown before.
            if (model == null) {
                return;
            }

            // Requires the model's info to be a SkinInfoModel; any other type throws
            // ClassCastException here.
            List<SkinFeatureModel> descList = ((SkinInfoModel)(model.getInfo())).getFeatureModels();

            // A null or empty list hides the whole section, so no title appears without rows.
            if(descList == null || descList.isEmpty()) {
                hostView.setVisibility(View.GONE);
            } else {
                hostView.setVisibility(View.VISIBLE);
                adapter.setData(((SkinInfoModel) model.getInfo()).getFeatureModels());
            }
        });
    }
}
