/*
 * Base for the recent-obtain section of a preview page. It binds a list of users who recently
 * obtained the item, an auto-scroll helper for that list and a placeholder area, then switches
 * between them as the view model's recent list changes. Subclasses supply the tip shown when the
 * feature is disabled and may set isFromUnity. Tapping a user opens their profile unless the page
 * is already inside a Unity view, a user page or the user home form.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.adapter.RecentObtainAdapter;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.helper.AutoScrollHelper;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.PreviewViewModel;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.RecentInfo;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.widget.UnityFragment;

public abstract class RecObtainComp<VM extends PreviewViewModel> extends BaseComponent<VM> {

    /**
     * When true, taps on list entries are ignored.
     */
    protected boolean isFromUnity = false;

    private View contentLay;
    private TextView title;
    private RecyclerView content;
    private RecentObtainAdapter adapter;
    private AutoScrollHelper autoScrollHelper;
    private View placeholderLay;
    private TextView placeholderTv;

    /**
     * Must run before initData, because the observer set up there uses the placeholder, list and
     * adapter fields bound here.
     */
    @Override
    public void initView(@NonNull View rootView) {
        contentLay = rootView.findViewById(R.id.content_lay);
        contentLay.setBackground(ResHelper.getDrawable(R.drawable.shape_6499ff_corner_12));
        title = rootView.findViewById(R.id.title);
        title.setText(ResHelper.getString(R.string.sk_recent_obtain));
        content = rootView.findViewById(R.id.content);
        content.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter = new RecentObtainAdapter();
        // The click goes through the static helper, which is passed this component so that its
        // isFromUnity flag is checked.
        adapter.setOnItemClickListener((v, data) -> {
            handleRecentItemClick(this, v, (RecentInfo.UserInfo) data);
        });
        content.setAdapter(adapter);
        autoScrollHelper = new AutoScrollHelper(content);
        placeholderLay = rootView.findViewById(R.id.placeholder_lay);
        placeholderTv = rootView.findViewById(R.id.placeholder_tip);
    }


    @Override
    public int layoutRes() {
        return R.layout.sk_preview_desc_newstyle_layout;
    }

    @Override
    public void initData(int bizType) {
        subject.viewModel().observeRecentList((IRxObserver<RecentInfo>) result -> {
            // A null or disabled result shows the subclass's disabled tip in place of the list.
            if (result == null || !result.enabled) {
                placeholderLay.setVisibility(View.VISIBLE);
                placeholderTv.setText(getDisabledTip());
                content.setVisibility(View.GONE);
                return;
            }

            // Enabled but with no entries, the shared empty tip is shown instead; only a non-empty
            // list hides the placeholder and replaces the adapter data.
            if (result.recentInfos == null || result.recentInfos.isEmpty()) {
                placeholderLay.setVisibility(View.VISIBLE);
                placeholderTv.setText(ResHelper.getString(R.string.sk_recent_obtain_empty_tip));
                content.setVisibility(View.GONE);
                return;
            }
            content.setVisibility(View.VISIBLE);
            placeholderLay.setVisibility(View.GONE);
            adapter.setData(result.recentInfos);

        });
    }

    protected abstract String getDisabledTip();

    @Override
    public void onPause() {
        super.onPause();
        // Clears the auto-scroll helper's state after the base pause handling.
        autoScrollHelper.reset();
    }

    public static void handleRecentItemClick(RecObtainComp comp, View v, RecentInfo.UserInfo data) {
        if (data == null || comp.isFromUnity) return;
        // Don't open a user profile when already shown inside Unity or a user page
        if (SKUnityContext.get() != null && SKUnityContext.get().getView() != null && SKUnityContext.get().getView().getParent() instanceof UnityFragment) {
            return;
        }
        if (SKUnityContext.get() != null && SKUnityContext.get().getView() != null && SKUnityContext.get().getView().getParent() instanceof UserInfoView) {
            return;
        }
        // The profile is also not opened while the user home form flag is set.
        if (UnityBindPublisher.sInUserHomeForm.get()) {
            return;
        }
        UserInfoView.start(v.getContext(), 50, data.uid, "63");
    }

}
