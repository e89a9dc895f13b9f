/*
 * Shows a two-button message dialog that Unity asks for, and reports which button was pressed back
 * through UnityBindPublisher. The message and both button labels come from the event's JSON and
 * are empty when absent. The dialog is built on the main thread, and onUnityEvent returns an empty
 * string at once, so Unity gets its answer later as a callback message.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.graphics.Color;
import android.graphics.Typeface;

import com.talvavia.snake.R;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.ui.dialog.v1.DialogNoTitleFragment;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;

public class ShowDialogEvent implements IOnUnityEvent {

    @Override
    public String onUnityEvent(int i, JsonParsing parsing) {
        MainHandlerUtil.post(() -> {
            final String msg = parsing.get("msg", "");
            final String cancelBtn = parsing.get("cancel_btn", "");
            final String confirmBtn = parsing.get("confirm_btn", "");
            // Both buttons share one callback model. Each click tags it with its own click code
            // before sending it: 1 for the left (cancel) button and 2 for the right (confirm)
            // button.
            final DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(parsing);

            DialogNoTitleFragment.newBuilder()
                    .setMsg(msg)
                    .setMsgColor(Color.parseColor("#8E94A6"))
                    .setMsgTypeface(Typeface.DEFAULT_BOLD)
                    .setLeftBtn(cancelBtn)
                    .setRightBtn(confirmBtn)
                    .setRightBtnBg(R.drawable.shape_43b5fd_b1_1b9ff3_c17)
                    .setLeftClick(view -> {
                        dataModel.addParam("click", 1);
                        UnityBindPublisher.sendMessage(dataModel);
                    })
                    .setRightClick(view -> {
                        dataModel.addParam("click", 2);
                        UnityBindPublisher.sendMessage(dataModel);
                    })
                    .show(SKUnityContext.getContext());
        });
        return "";
    }
}
