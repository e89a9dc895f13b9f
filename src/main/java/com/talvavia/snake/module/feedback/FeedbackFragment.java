/*
 * Shows a transparent feedback dialog with a star rating, a content field and a contact field, and
 * sends them through FeedbackManager. checkToShow asks FeedbackManager whether the dialog may
 * appear for the given source, builds it, and runs an optional follow-up when it finishes. The
 * constructor sizes the container, binds the views, restores the last draft from UserPrefUtil and
 * records the show time and show count. onRemoved writes the current draft back, so typed text is
 * reloaded the next time the dialog is built. A successful post shows a thank-you toast and
 * finishes the dialog.
 */
package com.talvavia.snake.module.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.StarsLayout;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.manager.feedback.FeedbackManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class FeedbackFragment extends DialogCustomSizeFragment {

    private StarsLayout starsLayout;
    private TextView feedbackContentTv;
    private TextView feedbackContactTv;
    private TextView feedbackCommitTv;

    public FeedbackFragment(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Only the content field is required. Empty content shows a toast and sends nothing, while the
     * contact may be empty. The rating comes from starsLayout.getCurrent().
     */
    private void checkToPost() {
        if (TextUtils.isEmpty(feedbackContentTv.getText().toString())) {
            ToastUtil.show("请填写建议之后再提交");
        } else {
            FeedbackManager.getInstance().post(starsLayout.getCurrent(), feedbackContentTv.getText().toString(), feedbackContactTv.getText().toString(), new BaseHandler.Callback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    ToastUtil.show("感谢你的建议");
                    FeedbackFragment.this.finish();
                }

                @Override
                public void onFail(String error) {
                }
            });
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    public static void checkToShow(Context context, int from) {
        checkToShow(context, from, null);
    }

    /**
     * Returns before building anything when canShow(from) is false, so next is also skipped in
     * that case.
     */
    public static void checkToShow(Context context, int from, Runnable next) {
        if (!FeedbackManager.getInstance().canShow(from)) {
            return;
        }
        DialogFragmentBase fragment = new FeedbackFragment(context);
        // next runs from the finish listener, after the dialog closes, and only when it is
        // non-null.
        fragment.setOnFinishListener(new DialogFragmentBase.OnFinishListener() {
            @Override
            public void onFinish() {
                if (next != null) {
                    next.run();
                }
            }
        });
        FragmentUtil.show(context, fragment);
    }

    private void initView() {
        // The container fills its parent minus 35dp side margins and 24dp top and bottom margins.
        // It is capped at 320dp tall and 560dp wide.
        dialogBaseContainerView.setMaxHeight(ScreenUtil.dip2px(320));
        dialogBaseContainerView.setMaxWidth(ScreenUtil.dip2px(560));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialogBaseContainerView.getLayoutParams();
        lp.leftMargin = ScreenUtil.dip2px(35);
        lp.rightMargin = ScreenUtil.dip2px(35);
        lp.topMargin = ScreenUtil.dip2px(24);
        lp.bottomMargin = ScreenUtil.dip2px(24);
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        dialogBaseContainerView.setLayoutParams(lp);

        starsLayout = (StarsLayout) findViewById(R.id.stars_layout);
        feedbackContentTv = (TextView) findViewById(R.id.feedback_content_tv);
        feedbackContactTv = (TextView) findViewById(R.id.feedback_contact_tv);
        feedbackCommitTv = (TextView) findViewById(R.id.feedback_commit_tv);

        // restore must run after the findViewById calls because it writes into those fields.
        restore();
        feedbackCommitTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                checkToPost();
            }
        });

        getTitle().setText("我们需要你的建议");

        // 记录本次显示
        UserPrefUtil.getInstance().setLong("LAST_SHOW_TIME", System.currentTimeMillis());
        // The count grows each time the fragment is constructed, not each time feedback is sent.
        // For example, a stored 2 becomes 3.
        int totalTime = UserPrefUtil.getInstance().getInt("TOTAL_SHOW_TIME", 0);
        UserPrefUtil.getInstance().setInt("TOTAL_SHOW_TIME", totalTime + 1);
    }

    private void restore() {
        feedbackContentTv.setText(UserPrefUtil.getInstance().getString("FB_CONTENT"));
        feedbackContactTv.setText(UserPrefUtil.getInstance().getString("FB_CONTACT"));
        starsLayout.setSelectNum(UserPrefUtil.getInstance().getInt("FB_STARS", 0));
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        // Pairs with restore: the content, contact and star count present at removal are what the
        // next instance shows.
        super.onRemoved(manager);
        UserPrefUtil.getInstance().setString("FB_CONTENT", feedbackContentTv.getText().toString());
        UserPrefUtil.getInstance().setString("FB_CONTACT", feedbackContactTv.getText().toString());
        UserPrefUtil.getInstance().setInt("FB_STARS", starsLayout.getCurrent());
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.layout_feedback;
    }

    @Override
    protected String getScreenUrl() {
        return ScreenStaticsUtil.Screen_Feedback;
    }
}
