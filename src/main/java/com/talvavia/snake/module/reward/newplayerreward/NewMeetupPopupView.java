/*
 * Shows a drop-down list of meetup items under an anchor view and keeps at most one such popup
 * open through a static field. show() builds a NewMeetupPopupView, whose RecyclerView uses the
 * nested adapter, sizes it to the anchor's width, rotates the arrow, disables the anchor and
 * records the window. The dismiss listener undoes those changes and clears the field. Tapping a
 * row passes its item to the listener and then calls the static dismiss(). Calling show() while a
 * popup is open closes it instead, so one trigger toggles the list.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.game.NewMeetupInfoItem;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.BasePopupWindow;

import java.util.List;

public class NewMeetupPopupView extends FrameLayout {
    private NewMeetupPopupAdapter adapter;
    /**
     * Shared by every instance and null when no popup is open; both dismiss() and the window's
     * dismiss listener clear it.
     */
    private static BasePopupWindow keepOnlyOneInstance;

    public NewMeetupPopupView(@NonNull Context context, List<NewMeetupInfoItem> itemList, int selectActId) {
        super(context);
        initView(itemList, selectActId);
    }

    public static void dismiss() {
        // Does nothing when no popup is open. Dismissing also fires the dismiss listener set in
        // show(), which restores the anchor and arrow.
        PopupWindow popupWindow = keepOnlyOneInstance;
        if (popupWindow != null) {
            popupWindow.dismiss();
            keepOnlyOneInstance = null;
        }
    }

    private void initView(List<NewMeetupInfoItem> itemList, int selectActId) {
        inflate(getContext(), R.layout.new_meetup_popup_view, this);
        RecyclerView recyclerView = findViewById(R.id.rv_new_meetup_popup);

        adapter = new NewMeetupPopupAdapter(getContext(), itemList, selectActId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public static BasePopupWindow show(View anchorView, View arrowView, List<NewMeetupInfoItem> itemList, int selectActId, Action<NewMeetupInfoItem> action) {
        // This is the toggle case: the open popup is closed and null is returned, so callers must
        // accept a null result.
        if (keepOnlyOneInstance != null) {
            dismiss();
            return null;
        }

        // The popup width follows the anchor's measured width, which is 0 if the anchor has not
        // been laid out yet.
        int curWidth = anchorView.getWidth();
        BasePopupWindow popupWindow = new BasePopupWindow(anchorView.getContext());
        // The height comes from a fixed dimension resource and does not depend on how many items
        // the list holds.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(curWidth, ResHelper.getDimensionPixelSize(R.dimen.qb_px_107));
        NewMeetupPopupView popupView = new NewMeetupPopupView(anchorView.getContext(), itemList, selectActId);
        popupView.setOnItemSelectedListener(action);
        popupView.setLayoutParams(lp);

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(curWidth);
        popupWindow.showAsDropDown(anchorView, 0, 0);
        // The arrow points one way (rotation 0) while the list is open and is turned back to 180
        // in the dismiss listener.
        arrowView.setRotation(0);
        anchorView.setEnabled(false);

        popupWindow.setOnDismissListener(() -> {
            // Because of the 100 ms delay, a tap that arrives just as the popup closes still finds
            // the anchor disabled.
            anchorView.postDelayed(() -> anchorView.setEnabled(true), 100);
            arrowView.setRotation(180);
            keepOnlyOneInstance = null;
        });
        // The window is stored only after it is shown and its listener is set, so dismiss() always
        // finds a fully set-up window.
        keepOnlyOneInstance = popupWindow;
        return popupWindow;
    }

    /**
     * Relies on initView having created the adapter, which the constructor guarantees before
     * show() calls this.
     */
    private void setOnItemSelectedListener(Action<NewMeetupInfoItem> action) {
        adapter.setOnItemSelectedListener(action);
    }

    public static class NewMeetupPopupAdapter extends CommonAdapter<NewMeetupInfoItem> {
        private Action<NewMeetupInfoItem> onItemSelectedListener;
        private int selectActId;

        public NewMeetupPopupAdapter(Context context, List<NewMeetupInfoItem> itemList, int selectActId2) {
            super(context, R.layout.new_meetup_popup_item, itemList);
            selectActId = selectActId2;
        }

        @Override
        protected void convert(ViewHolder holder, NewMeetupInfoItem itemInfo, int position) {
            TextView mButtonText = (TextView) holder.getView(R.id.tv_meetup_popup_item);
            mButtonText.setText(itemInfo.button_msg);
            // Rows whose progress.actId equals the selected activity id get one text color and all
            // other rows get another. The item's progress must be non-null.
            mButtonText.setTextColor(Color.parseColor(selectActId == itemInfo.progress.actId ? "#CDFFEB5C" : "#CDFFFFFF"));
            mButtonText.setOnClickListener(v -> {
                // The listener runs before the popup closes. A null listener still closes the
                // popup on tap.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onAction(itemInfo);
                }
                NewMeetupPopupView.dismiss();
            });
            View divider = holder.getView(R.id.iv_divider);
            // The first row hides its divider, so dividers appear only between rows.
            if (position == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        public void setOnItemSelectedListener(Action<NewMeetupInfoItem> onItemSelectedListener2) {
            onItemSelectedListener = onItemSelectedListener2;
        }
    }
}
