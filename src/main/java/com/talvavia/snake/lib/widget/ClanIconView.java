/*
 * Shows a clan avatar as a logo image with a grade border image layered over it. Both images come
 * from an inflated layout. Each setAvatar overload converts what it is given into an icon and a
 * grade: the grade through ClanConfigManager by reward id and the icon through ClanIconManager by
 * logo id. All of them end in setAvatar(icon, grade), which loads the logo from the icon's URL, or
 * from its resource id when the URL is empty, and loads the border from the grade. The last icon
 * passed there is kept for getClanIcon.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvavia.cmpclan.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.model.manager.configManager.ClanConfigManager;
import com.talvavia.snake.model.manager.social.clan.ClanIconManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;

/**
 * Description: 新战队，新头像控件
 * 首先要使用setAvatar方法，设置头像
 */
public class ClanIconView extends FrameLayout {

    /**
     * Public so callers can reach the logo image directly; the layered border lives in maskImage.
     */
    public ImageView imageView;
    private Context mContext;
    private ClanIconManager.ClanIcon clanIcon;
    private ImageView maskImage;

    public ClanIconView(Context context) {
        super(context);

        mContext = context;
        init();
    }

    public ClanIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.clan_head_icon_view, this);

        imageView = (ImageView) findViewById(R.id.image_view);
        maskImage = findViewById(R.id.image_view_mask);
    }

    public void setAvatar(ClanInfo clanInfo) {
        // Reads rewardId and logoId without a null check, so clanInfo must not be null.
        ClanConfig.Grade clanGrade = ClanConfigManager.getClanGrade(clanInfo.rewardId);
        setAvatar(clanInfo.logoId, clanGrade);
    }

    public void setAvatarByReward(String logoId, int rewardId) {
        setAvatar(logoId, ClanConfigManager.getClanGrade(rewardId));
    }

    /**
     * Clears both layers, leaving the view empty.
     */
    public void setDefaultAvatar() {
        imageView.setImageBitmap(null);
        maskImage.setImageBitmap(null);
    }

    public void setDefaultAvatarImage() {
        // Shows the empty-team placeholder and removes any border.
        imageView.setImageResource(R.drawable.pic_team_empty);
        maskImage.setImageBitmap(null);
    }

    public void setAvatar(ClanScoreInfo clanScoreInfo) {
        ClanConfig.Grade clanGrade = ClanConfigManager.getClanGrade(clanScoreInfo.rewardId);
        setAvatar(clanScoreInfo.logoId, clanGrade);
    }

    public void setAvatar(String logoId, ClanConfig.Grade clanGrade) {
        ClanIconManager.ClanIcon icon = ClanIconManager.getInstance().getIconById(logoId);
        setAvatar(icon,clanGrade);
    }

    public void setAvatar(ClanIconManager.ClanIcon icon, ClanConfig.Grade clanGrade) {
        // Stored even when null, so getClanIcon reflects this call rather than the last icon that
        // loaded.
        this.clanIcon = icon;
        // A null icon leaves the previously loaded logo on screen; only the stored icon changes.
        if (icon != null) {
            // Falls back to the bundled resource when the icon has no URL.
            if (TextUtils.isEmpty(icon.imageUrl)) {
                ImageLoaderUtil.loadNormalImage(icon.resId, imageView);
            } else {
                ImageLoaderUtil.loadNormalImage(icon.imageUrl, imageView);
            }
        }

        // A null grade leaves any earlier border in place, so callers wanting none should use a
        // setDefault method.
        if (clanGrade != null) {
            ImageLoaderUtil.loadNormalImage(clanGrade.border_imgurl, maskImage);
        }
    }

    @Nullable
    public ClanIconManager.ClanIcon getClanIcon() {
        return clanIcon;
    }
}
