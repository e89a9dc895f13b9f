/*
 * Shows the team's group view, the voice control and a one-line preview of the latest team chat
 * message, next to a chat area and a shortcut icon whose handlers the parent supplies. While
 * attached to a window it listens on the default EventBus. Sent or pushed team messages update the
 * preview once the sender's profile is fetched, and race, tip and voice events refresh parts of
 * the group view. refreshUI and refreshDefaultDesc put the preview back to its fixed prompt.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.leftPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.ShortCutConfig;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.model.eventbus.PushTeamMessageEvent;
import com.talvavia.snake.model.eventbus.champion.ChampionEnterRaceChangeEvent;
import com.talvavia.snake.model.eventbus.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.eventbus.champion.TeamVoiceEvent;
import com.talvavia.snake.model.eventbus.chat.TeamMsgSendEvent;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.chat.emoji.EmojiHelper;
import com.talvavia.snake.module.chat.send.ChatMsgFactory;
import com.talvavia.snake.module.chat.ui.widget.ShortcutIconView;
import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.MatchAudioView;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentClanCupTipEvent;
import com.talvavia.snake.resource.ResHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClanLeftPanelView extends LinearLayout {

    public ClanLeftPanelView(Context context) {
        super(context);
        init();
    }

    public ClanLeftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * These children are null until init() inflates the layout and looks them up; both
     * constructors call it.
     */
    private ClanGroupView groupView;
    private TextView mTeamDescTv;
    private ImageView mEmojiIv;
    private LinearLayout mChatLay;
    private MatchAudioView matchVoiceView;
    private ShortcutIconView shortcutIconView;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_left_panel_layout, this);
        this.groupView = (ClanGroupView) findViewById(R.id.group_view);

        mTeamDescTv = (TextView) findViewById(R.id.tv_team_rank_desc);
        mEmojiIv = (ImageView) findViewById(R.id.chat_emoji_iv);
        mChatLay = (LinearLayout) findViewById(R.id.chat_team_group_lay);
        matchVoiceView = (MatchAudioView) findViewById(R.id.match_voice_view);
        shortcutIconView = (ShortcutIconView) findViewById(R.id.shortcut_icon_view);
        shortcutIconView.setImageResource(R.drawable.mteam_chat_short_icon);
        // The voice view is allowed to show its pop-up and is refreshed once here. refreshGroupUI
        // refreshes it again later.
        matchVoiceView.setCanShowPop(true);
        matchVoiceView.refreshUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the subscriber methods below
        // active only while the panel is in a window. Each runs on the main thread because it
        // updates views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null message is ignored. The emoji image is hidden first so an earlier emoji does not stay
     * beside new text. The text is set only later, once the sender's Person arrives, and a failed
     * lookup leaves the previous text in place.
     */
    private void refreshMessage(final ChatMsg msg) {
        if (msg == null) {
            return;
        }
        mEmojiIv.setVisibility(GONE);
        UserManager.getInstance().getUserInfo(msg.getSend_uid(), new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                // media types: 1 text, 2 voice, 4 emoji, 17 dynamic emoji, 28 emoji face
                switch (msg.getMediaType()) {
                    case 1:
                        mTeamDescTv.setText("[" + person.nickname + "]: " + msg.getContent());
                        break;
                    case 2:
                        mTeamDescTv.setText(person.nickname + "发送了一段语音");
                        break;
                    case 4:
                        mTeamDescTv.setText("[" + person.nickname + "]: ");
                        // Emoji messages carry JSON in their content, and EmojiHelper maps its
                        // integer emoji_id field to a drawable. For example, content with emoji_id
                        // 3 shows the image for id 3.
                        JsonElement event = new JsonParser().parse(msg.getContent());
                        JsonObject eventObj = event.getAsJsonObject();
                        int emoji_id = eventObj.get("emoji_id").getAsInt();
                        int resId = EmojiHelper.getEmojiResId(emoji_id);
                        mEmojiIv.setImageResource(resId);
                        mEmojiIv.setVisibility(VISIBLE);
                        break;
                    case 17:
                        showDynamicEmoji(person, msg);
                        break;
                    case 28:
                        mTeamDescTv.setText(ResHelper.getString(R.string.sk_someone_send_emoji_face, person.nickname));
                        break;
                    // Other media types leave the text unchanged, though the emoji image was
                    // already hidden above.
                    default:
                        break;
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * The text starts as the bare name prefix, so an active info of any type other than 1 shows
     * only that prefix with no image. An inactive info, or a dice that does not parse as active,
     * replaces the prefix with the name plus a fixed fallback text.
     */
    private void showDynamicEmoji(Person person, ChatMsg msg) {
        mTeamDescTv.setText("[" + person.nickname + "]: ");
        DynamicEmojiInfo dynamicEmojiInfo = ChatMsgFactory.parseDynamicEmojiMsg(msg.getContent());
        if (dynamicEmojiInfo.isActive()) {
            // type 1: dice
            if (dynamicEmojiInfo.type == 1) {
                DynamicEmojiInfo.Dice dice = DynamicEmojiInfo.Dice.parseDice(dynamicEmojiInfo.extra);
                if (dice.isActive()) {
                    mEmojiIv.setImageResource(dice.getRandomDrawable());
                    mEmojiIv.setVisibility(VISIBLE);
                } else {
                    mTeamDescTv.setText("[" + person.nickname + "]: " + "未知表情请升级新版");
                }
            }
        } else {
            mTeamDescTv.setText("[" + person.nickname + "]: " + "未知表情请升级新版");
        }
    }

    /**
     * Locally sent and pushed team messages feed the same preview, so whichever arrives last is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnTeamSendMessage(TeamMsgSendEvent event) {
        refreshMessage(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamMessagePush(PushTeamMessageEvent event) {
        refreshMessage(event.msg);
    }

    /**
     * The fixed prompt replaces any message preview and hides the emoji image. Both refreshUI and
     * ClanTeamView.refreshTeamChatDefault lead here.
     */
    public void refreshDefaultDesc() {
        mTeamDescTv.setText("点击开始聊天");
        mEmojiIv.setVisibility(GONE);
    }

    public void refreshGroupUI() {
        this.groupView.refreshUI();
        matchVoiceView.refreshUI();
    }

    public void refreshUI() {
        refreshGroupUI();
        refreshDefaultDesc();
    }

    /**
     * Race change events refresh only the group view, not the voice view that refreshGroupUI also
     * covers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionRaceChangeEvent(ChampionRaceChangeEvent event) {
        this.groupView.refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionEnterRaceChangeEvent(ChampionEnterRaceChangeEvent event) {
        this.groupView.refreshUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchFragmentClanCupTipEvent(MatchFragmentClanCupTipEvent event) {
        groupView.refreshTeamClanADTip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamVoiceEvent(TeamVoiceEvent event) {
        groupView.refreshVolumeUI();
    }

    /**
     * Clicking the chat area runs the parent's callback; ClanTeamView uses it to jump to team
     * chat.
     */
    public void setOnGoToChatTeamCallback(View.OnClickListener callback) {
        mChatLay.setOnClickListener(callback);
    }

    /**
     * Besides passing the listener on, this fixes the shortcut scene to ShortCutConfig.SceneMatch
     * for this panel.
     */
    public void setOnShortcutSelectCallback(ShortcutMsgView.ShortcutSelectListener listener) {
        shortcutIconView.setChatShortcutListener(listener);
        shortcutIconView.setScene(ShortCutConfig.SceneMatch);
    }
}
