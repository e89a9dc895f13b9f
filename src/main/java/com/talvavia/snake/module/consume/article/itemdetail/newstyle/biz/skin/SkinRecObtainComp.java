/*
 * Adds a recall button to the recent-obtain component for skins, with its visibility and enabled
 * state driven by a view-model observer. initView has to run before the observer fires, because it
 * looks up the button the callback updates. Each callback resets the button's visibility,
 * activated state and click listener. A click sends the recall request only when the button is
 * activated; otherwise it shows a failure toast.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.vm.SkinPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.RecObtainComp;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class SkinRecObtainComp extends RecObtainComp<SkinPreviewVM> {
    private ImageView ivReturnCall;

    @Override
    public void initData(int skinId) {
        super.initData(skinId);

        SkinPreviewVM vm = subject.viewModel();

        vm.observerSkinReturnCallState((Pair<Boolean, Boolean> returnCall) -> {
            //是否显示召回按钮
            Boolean isValid = returnCall.first;
            //召回按钮是否可用
            Boolean isAllow = returnCall.second;

            // When the first flag is false the button is GONE, so it takes no layout space.
            ivReturnCall.setVisibility(isValid ? View.VISIBLE : View.GONE);
            //设置召回按钮的状态
            ivReturnCall.setActivated(isAllow);
            // The listener is replaced on every state update. It checks the clicked view's
            // activated flag at click time, so it follows the latest isAllow value.
            ivReturnCall.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (v.isActivated()) {
                        //发起召回请求
                        vm.requestSkinReturnCall();
                    } else {
                        ToastUtil.show(R.string.sk_skin_judge_return_call_failed_tips);
                    }
                }
            });
        });
    }

    @Override
    protected String getDisabledTip() {
        return ResHelper.getString(R.string.sk_skin_recent_obtain_disabled_tip);
    }

    @Override
    public void initView(@NonNull View rootView) {
        // Copied from the view model before super.initView runs, so the inherited field is already
        // set while the superclass builds its views.
        isFromUnity = subject.viewModel().isFromUnity();
        super.initView(rootView);
        ivReturnCall = rootView.findViewById(R.id.iv_return_call);
    }
}
