/*
 * Shows a fixed-size dialog for a prop reward that offers one button to use the prop. checkToShow
 * resolves each RewardInfo into an article model and stops at the first prop whose info has prop
 * type 9. For that prop it fills a Builder with the title, the prop's popup image and the button
 * text, then shows the built dialog. Builder.build creates the dialog and applies the stored
 * values through the dialog's null-checking setters. Clicking the button uses the item, follows
 * the prop's link if it has one, records the use and then closes the dialog.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.http.api.PropApi;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

/**
 * 获取道具奖励对话框
 */
public class ReceivePropRewardDialog extends DialogCustomSizeFragment {

    /**
     * Both views are looked up once in the constructor, and every setter below skips its work when
     * the matching view is null.
     */
    private ImageView bgImg;
    private TextView receiveBtn;

    public ReceivePropRewardDialog(@NonNull Context context) {
        super(context);
        // The content size is set before the views are looked up, so the layout is already in
        // place when findViewById runs.
        setContentSize(ScreenUtil.dip2px(400), ScreenUtil.dip2px(230));

        bgImg = (ImageView) findViewById(R.id.bg_img);
        receiveBtn = (TextView) findViewById(R.id.receive_btn);
    }

    /**
     * Shows at most one dialog, for the first list entry that resolves to a PropModel with
     * non-null info and prop type 9. The other entries are ignored, and an empty list shows
     * nothing.
     */
    public static void checkToShow(@NonNull Context context, @NonNull List<RewardInfo> rewardInfoList) {
        for (RewardInfo rewardInfo : rewardInfoList) {
            ArticleBaseModel articleBaseModel = TypeTokenManager.getInstance().getArticleBaseModel(rewardInfo.type, rewardInfo.skinId);
            if (articleBaseModel instanceof PropModel) {
                PropModel propModel = (PropModel) articleBaseModel;
                PropInfoModel info = propModel.getInfo();
                if (info != null && info.getPropType() == 9) {
                    FragmentUtil.show(context, new ReceivePropRewardDialog.Builder(context)
                            .setTitle("\u606d\u559c\u83b7\u5f97")
                            .setBgImgUrl(info.popupUrl)
                            .setBtnText(propModel.getGoodInfoModel().getBtn_text())
                            .setBtnClickListener(fragment -> {
                                // The item is used on the server before any local work, and the
                                // click then goes on without waiting for the result of this call.
                                PropApi.useItem(propModel.getId(), propModel.getItemType(), 0, 0, null);
                                if (!TextUtils.isEmpty(info.getLink())) {
                                    // The jump runs only when the prop info carries a non-empty
                                    // link.
                                    JumpManager.doJumpByUrl(context, info.getLink(), 16);
                                }

                                // The used prop is recorded locally whether or not the server call
                                // above succeeds.
                                StorePayHelper.usedProp(propModel);
                                // Closing is posted to the main handler, so the dialog closes
                                // after the current click callback has returned.
                                MainHandlerUtil.post(fragment::close);
                            })
                            .build());
                    // The break ends the scan after the first match, so a second matching reward
                    // never opens a second dialog.
                    break;
                }
            }
        }
    }

    /**
     * A null or empty URL leaves the background image that the layout already has.
     */
    public void setBgImgUrl(String bgImgUrl) {
        if (bgImg != null && !TextUtils.isEmpty(bgImgUrl)) {
            ImageLoaderUtil.loadNormalImage(bgImgUrl, bgImg);
        }
    }

    /**
     * A null listener leaves the button with no click handling at all. SingleClickListener wraps
     * the callback, and the callback receives this dialog so it can close it.
     */
    public void setBtnClickListener(final OnBtnClickListener clickListener) {
        if (receiveBtn != null && clickListener != null) {
            receiveBtn.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    clickListener.onClick(ReceivePropRewardDialog.this);
                }
            });
        }
    }

    /**
     * A null or empty text keeps the button label from the layout.
     */
    public void setBtnText(String btnText) {
        if (receiveBtn != null && !TextUtils.isEmpty(btnText)) {
            receiveBtn.setText(btnText);
        }
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_receive_prop_reward_activity;
    }

    /**
     * Receives the dialog whose button was pressed, so the handler can close that dialog itself.
     */
    public interface OnBtnClickListener {
        void onClick(DialogCustomSizeFragment dialogFragment);
    }

    /**
     * Holds the values until build, which is the only place they are applied to a new dialog. Each
     * call to build creates a new dialog from the current values.
     */
    public static class Builder {

        private final Context context;

        private String title;
        private OnBtnClickListener btnClickListener;
        private String bgImgUrl;
        private String btnText;
        private CloseListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public ReceivePropRewardDialog build() {
            final ReceivePropRewardDialog dialog = new ReceivePropRewardDialog(context);
            // The close callback reads closeListener when the dialog closes, not when build runs,
            // and it does nothing if no listener was set.
            dialog.setOnClickCloseCallBack(base -> {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });
            // String.valueOf turns a title that was never set into the text "null", so callers
            // should always set a title.
            dialog.getTitle().setText(String.valueOf(title));
            dialog.setBgImgUrl(bgImgUrl);
            dialog.setBtnText(btnText);
            dialog.setBtnClickListener(btnClickListener);
            return dialog;
        }

        public Builder setBgImgUrl(String bgImgUrl) {
            this.bgImgUrl = bgImgUrl;
            return this;
        }

        public Builder setBtnClickListener(OnBtnClickListener btnClickListener) {
            this.btnClickListener = btnClickListener;
            return this;
        }

        public Builder setBtnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        /**
         * checkToShow never calls this, so dialogs built there close with no listener.
         */
        public Builder setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

}
