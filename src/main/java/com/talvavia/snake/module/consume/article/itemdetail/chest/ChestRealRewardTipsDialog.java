/*
 * Shows a fixed-size tip dialog whose description is an HTML-formatted string resource with the
 * given reward name filled in. The constructor builds the whole view at once, and the static show
 * helper creates the dialog and passes it to FragmentUtil for display. Both the dialog's close
 * callback and the acknowledge button simply close it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.utils.ViewUtils;

/**
 * 实物奖励提示对话框.
 */
public class ChestRealRewardTipsDialog extends DialogCustomSizeFragment {

    private final String mRewardName;
    private TextView tvDesc;
    private TextView tvIKnown;

    public ChestRealRewardTipsDialog(@NonNull Context context, String rewardName) {
        super(context);
        // The name must be stored before initView runs, because initView formats it into the
        // description text.
        mRewardName = rewardName;
        initView();
    }

    private void initView() {
        setContentSize(ResHelper.getDimensionPixelSize(R.dimen.qb_px_400),
                ResHelper.getDimensionPixelSize(R.dimen.qb_px_230));
        // The built-in close action and the acknowledge button below both call close, so the
        // dialog can be dismissed either way.
        setOnClickCloseCallBack(base -> close());
        TextView title = getTitle();
        title.setText(ResHelper.getString(R.string.sk_tip));

        tvDesc = ViewUtils.find(this, R.id.tv_real_reward_desc);
        tvIKnown = ViewUtils.find(this, R.id.tv_tips_i_known);
        ViewUtils.click(tvIKnown, view -> {
            close();
        });
        String desc = ResHelper.getString(R.string.sk_chest_real_reward_tips, mRewardName);
        // The reward name is inserted before the HTML is parsed, so any markup in the name is
        // rendered along with the resource's own markup.
        tvDesc.setText(Html.fromHtml(desc));
    }

    public static void show(Context context, String rewardName) {
        ChestRealRewardTipsDialog dialog = new ChestRealRewardTipsDialog(context, rewardName);
        FragmentUtil.show(context, dialog);
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_chest_real_reward_tips;
    }
}
