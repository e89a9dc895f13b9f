/*
 * Shows a dialog that plays one animation from a URL in a preview view, with a close icon that
 * dismisses it. The static show method builds the dialog and hands it to FragmentUtil. All setup
 * happens in the constructor, and it needs the animation type and URL stored before the views are
 * configured.
 */
package com.talvavia.snake.module.user.picture.picturewall;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase;
import com.talvavia.snake.utils.ViewUtils;

public class PictureWallPreview extends AutoBindDialogFragmentBase {
    private final int mAnimType;
    private final String mAnimUrl;
    private AnimationView animationView;

    public PictureWallPreview(@NonNull Context context, int animType, String animUrl) {
        super(context);
        this.mAnimType = animType;
        this.mAnimUrl = animUrl;
        // Called last because initView reads mAnimType and mAnimUrl, which must already be
        // assigned.
        initView();
    }

    private void initView() {
        animationView = ViewUtils.find(this, R.id.av_picture_wall_preview);

        // The view type is set before playback starts, so the URL is played with the requested
        // type.
        animationView.updateAnimViewType(mAnimType);
        animationView.playFromUrl(this.mAnimUrl);

        ViewUtils.bind(v -> {
            this.close();
        }, this, R.id.iv_picture_wall_preview_close);

    }

    @Override
    public int inflateId() {
        return R.layout.dialog_picture_wall_preview;
    }


    public static void show(Context context, int animType, String animUrl) {
        PictureWallPreview pictureWallPreview = new PictureWallPreview(context, animType, animUrl);
        FragmentUtil.show(context, pictureWallPreview);
    }
}
