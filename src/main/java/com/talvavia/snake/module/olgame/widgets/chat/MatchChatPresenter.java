/*
 * Turns team chat messages, both ones this user sends and ones pushed from others, into a one-line
 * preview on a MatchChatContract.View. Two EventBus subscribers, delivered on the main thread,
 * feed onMsgSend and onMsgReceived, which both end in dealChatMsg. That method hides any emoji,
 * looks up the sender's profile through UserManager, and in the callback picks a text or emoji
 * rendering by the message's media type. Events arrive only between registerEvent and
 * unregisterEvent.
 */
package com.talvavia.snake.module.olgame.widgets.chat;

import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.model.eventbus.PushTeamMessageEvent;
import com.talvavia.snake.model.eventbus.chat.TeamMsgSendEvent;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.chat.emoji.EmojiHelper;
import com.talvavia.snake.module.chat.send.ChatMsgFactory;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.resource.ResHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchChatPresenter implements MatchChatContract.Presenter {

    private MatchChatContract.View mView;

    public MatchChatPresenter(MatchChatContract.View view) {
        mView = view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnTeamSendMessage(TeamMsgSendEvent event) {
        onMsgSend(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamMessagePush(PushTeamMessageEvent event) {
        onMsgReceived(event.msg);
    }

    @Override
    public void registerEvent() {
        // The guard lets registerEvent run again, for example on a second attach, without EventBus
        // throwing for a subscriber registered twice.
        if (EventBus.getDefault().isRegistered(this)) return;
        EventBus.getDefault().register(this);
    }


    @Override
    public void onMsgReceived(ChatMsg msg) {
        dealChatMsg(msg);
    }

    @Override
    public void onMsgSend(ChatMsg msg) {
        dealChatMsg(msg);
    }

    @Override
    public void unregisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    private void dealChatMsg(final ChatMsg msg) {
        // A null message is ignored and leaves the current preview unchanged.
        if (msg == null) return;

        // The emoji is hidden before the user lookup so an earlier emoji does not stay beside the
        // new text; only type 4 and active dice messages show it again.
        mView.hideEmojiView();
        UserManager.getInstance().getUserInfo(msg.getSend_uid(), new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                // Media types not listed reach default and leave the text as it was, with the
                // emoji already hidden; onFail is empty, so a failed lookup has the same result.
                switch (msg.getMediaType()) {
                    case 1:
                        mView.setTextMsg("[" + person.nickname + "]: " + msg.getContent());
                        break;
                    case 2:
                        mView.setTextMsg(person.nickname + "发送了一段语音");
                        break;
                    case 4:
                        mView.setTextMsg("[" + person.nickname + "]: ");
                        // Content for this type is a JSON object whose emoji_id integer picks the
                        // drawable; for example {"emoji_id":3} becomes
                        // EmojiHelper.getEmojiResId(3).
                        int index = new JsonParser().parse(msg.getContent()).getAsJsonObject().get("emoji_id").getAsInt();
                        int resId = EmojiHelper.getEmojiResId(index);
                        mView.setEmojiMsg(resId);
                        break;
                    case 28:
                        mView.setTextMsg(ResHelper.getString(R.string.sk_someone_send_emoji_face, new Object[]{person.nickname}));
                        break;
                    case 17:
                        showDynamicEmoji(person, msg);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(String msg) {

            }

            private void showDynamicEmoji(Person person, ChatMsg msg) {
                // The nickname prefix is set first; if the emoji can be shown only the image is
                // added, otherwise the text is replaced by the upgrade notice.
                mView.setTextMsg("[" + person.nickname + "]: ");
                DynamicEmojiInfo emojiInfo = ChatMsgFactory.parseDynamicEmojiMsg(msg.getContent());
                // An active emoji whose type is not 1 keeps just the nickname prefix with no
                // image.
                if (emojiInfo.isActive()) {
                    // type 1: dice
                    if (emojiInfo.type == 1) {
                        // Dice details are parsed from the extra field, and only an active dice
                        // gets a drawable from getRandomDrawable.
                        DynamicEmojiInfo.Dice dice = DynamicEmojiInfo.Dice.parseDice(emojiInfo.extra);
                        if (dice.isActive()) {
                            mView.setEmojiMsg(dice.getRandomDrawable());
                        } else {
                            mView.setTextMsg("[" + person.nickname + "]: " + "未知表情请升级新版");
                        }
                    }
                } else {
                    mView.setTextMsg("[" + person.nickname + "]: " + "未知表情请升级新版");
                }
            }
        });
    }
}
