/*
 * Opens the in-app share dialog for Unity. Text, chat type, source and detail are read from the
 * message, then ShareChatDialog is shown on the main thread with a UnityChatMsgSender. A
 * successful share is reported as an InAppShare event, and a failure shows its message as a toast.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.share.ShareChatDef;
import com.talvavia.snake.module.share.ShareChatDialog;
import com.talvavia.snake.module.share.sender.UnityChatMsgSender;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityShareEvent implements IOnUnityEvent {
    @Override
    public String onUnityEvent(int event, JsonParsing data) {
        String superText = data.get("super_text", "");
        String text = data.get("text", "");
        // sub_type defaults to 7 when absent and is passed to the sender as its chat id.
        int chatId = data.get("sub_type", 7);
        String source = data.get("source", "");
        String detail = data.get("detail", "");
        data.get("target_uid", "");

        MainHandlerUtil.post(() -> {
            Activity activity = SKUnityContext.getContext();
            // If there is no Unity activity, no dialog is shown.
            if (activity == null) {
                return;
            }
            ShareChatDialog.show(activity, new UnityChatMsgSender(superText, text, chatId), new ShareChatDialog.IShareCallback() {
                @Override
                public void onSuccess(int channel, @Nullable Object originData) {
                    new EventBuilder("InAppShare")
                            .addParam("share_channel", ShareChatDef.parseStrType(channel))
                            .addParam("target_uid", originData == null ? "" : originData)
                            .addParam("detail", detail)
                            .addParam("source", source)
                            .execute(4);
                }

                @Override
                public void onFailure(@Nullable String originData) {
                    ToastUtil.show(originData);
                }
            });
        });

        return "";
    }
}
