/*
 * Renders one team-skin cell. Its layout is inflated once; update then shows a TeamSkinConfig's
 * image and name and marks the cell as in use when the passed skin sequence equals the config id.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.skin.TeamSkinConfig;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class ArticleBagPackTeamSkinItem extends FrameLayout {

    private TextView articleNameTv;
    private TextView articleStatusTv;
    private ImageView articleInUseIv;
    private AutoGifImageView articleItemSourceIv;

    private Context context;

    public ArticleBagPackTeamSkinItem(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.article_bagpack_team_skin_item_view, this);

        articleItemSourceIv = findViewById(R.id.article_item_source_iv);
        articleNameTv = findViewById(R.id.article_name_tv);
        articleStatusTv = findViewById(R.id.article_status_tv);
        articleInUseIv = findViewById(R.id.article_in_use_iv);

    }

    /**
     * A null config leaves the cell as it was. Color and icon visibility are set in both branches,
     * so a reused cell needs no separate reset. For example, sequence 2 with config id 2 shows the
     * in-use label, blue text and the icon.
     */
    public void update(TeamSkinConfig teamSkinConfig, int skinSequence) {
        if (teamSkinConfig == null) {
            return;
        }

        ImageLoaderUtil.loadNormalImage(teamSkinConfig.img_url, articleItemSourceIv);

        articleNameTv.setText(teamSkinConfig.name);


        boolean isSelected = skinSequence == teamSkinConfig.id;
        articleStatusTv.setText(isSelected ? "使用中" : "使用");
        articleStatusTv.setTextColor(getResources().getColor(isSelected ? R.color.blue_74ddfa : R.color.sk_white));
        articleInUseIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);

    }


}
