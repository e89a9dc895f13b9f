/*
 * Popup content listing the shortcut messages for a scene in a vertical list. Each static helper
 * builds the view and sets the scene, which loads the list from ConfigManager and installs a fresh
 * adapter. It then wraps the view in a BasePopupWindow and drops it below the anchor, centered
 * horizontally. A row click goes through the adapter to shortcutSelectListener. The helpers set
 * that listener to dismiss the popup first and then forward the text to the caller's listener.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.ShortCutConfig;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.DividerListItemDecoration;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.ui.dialog.BasePopupWindow;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

public class ShortcutMsgView extends FrameLayout {
    private CustomRecycleView chatShortcutMsgRv;
    /**
     * Read by the inner adapter at click time, so replacing it changes what existing rows report.
     */
    private ShortcutSelectListener shortcutSelectListener;
    /**
     * The list is loaded only when setScene runs, so a view built without calling it has no
     * adapter and shows nothing.
     */
    private int scene = ShortCutConfig.SceneFriend;

    public ShortcutMsgView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chat_shortcut_msg_view, this);
        chatShortcutMsgRv = (CustomRecycleView) findViewById(R.id.chat_shortcut_msg_rv);
        chatShortcutMsgRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        chatShortcutMsgRv.addItemDecoration(new DividerListItemDecoration(Color.parseColor("#267E9BF3"), 0, ScreenUtil.dip2px(1), 1));
    }

    public static void show(View anchor, int scene, ShortcutSelectListener listener) {
        ShortcutMsgView content = new ShortcutMsgView(anchor.getContext());
        int width = ScreenUtil.dip2px(260);
        int height = ScreenUtil.dip2px(187);
        content.setScene(scene);
        BasePopupWindow basePopupWindow = new BasePopupWindow(content, width, height);

        // Centers the popup on the anchor. For example, if dip2px(260) is 780 px and the anchor is
        // 100 px wide, offsetX = 50 - 390 = -340, shifting the popup left.
        int offsetX = anchor.getWidth() / 2 - width / 2;
        int offsetY = 0;
        // The listener is set after the window exists so the lambda can capture it. Dismissing
        // before forwarding closes the popup even if the caller's listener is null or throws.
        content.setShortcutSelectListener(s -> {
            basePopupWindow.dismiss();
            if (listener != null) listener.onMsgSelect(s);
        });
        basePopupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public static void showTarget(View anchor, int scene, ShortcutSelectListener listener) {
        ShortcutMsgView content = new ShortcutMsgView(anchor.getContext());
        int width = ScreenUtil.dip2px(243);
        int height = ScreenUtil.dip2px(195);
        // Applied negated below, so this popup is raised 10 dp and overlaps the anchor's bottom
        // edge instead of starting just under it.
        int offsetY = ScreenUtil.dip2px(10);
        int offsetX = anchor.getWidth() / 2 - width / 2;

        content.setScene(scene);
        BasePopupWindow basePopupWindow = new BasePopupWindow(content, width, height);
        content.setShortcutSelectListener(s -> {
            basePopupWindow.dismiss();
            if (listener != null) listener.onMsgSelect(s);
        });
        basePopupWindow.showAsDropDown(anchor, offsetX, -offsetY);
    }

    public void setScene(int scene) {
        this.scene = scene;
        // Each call builds a new adapter from the config as it is now, so a later scene change
        // reloads the list rather than updating it.
        chatShortcutMsgRv.setAdapter(new ShortcutMsgAdapter(getContext(), getShortcutMsg()));
    }

    private List<String> getShortcutMsg() {
        return ConfigManager.getInstance().getChatShortCut(scene);
    }

    public void setShortcutSelectListener(ShortcutSelectListener shortcutSelectListener) {
        this.shortcutSelectListener = shortcutSelectListener;
    }

    public interface ShortcutSelectListener {
        void onMsgSelect(String content);
    }

    private class ShortcutMsgAdapter extends CommonAdapter<String> {

        public ShortcutMsgAdapter(Context context, List<String> dataList) {
            super(context, R.layout.chat_shortcut_msg_item, dataList);
        }

        @Override
        protected void convert(ViewHolder holder, String msg, int position) {
            TextView contentTv = holder.getView(R.id.chat_shortcut_msg_tv);
            contentTv.setText(msg);
            // Reassigned on every bind so a recycled row reports the message it currently shows,
            // not the one it was first bound to.
            holder.getConvertView().setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (shortcutSelectListener != null) shortcutSelectListener.onMsgSelect(msg);
                }
            });
        }
    }
}
