/*
 * A FrameLayout widget that shows the latest team chat line, an optional emoji image and a voice
 * control, and acts as the View half of MatchChatContract. It creates its own MatchChatPresenter,
 * which pushes updates back through setTextMsg, setEmojiMsg, hideEmojiView and showDefaultDesc.
 * The presenter gets chat events only while the widget is attached to a window: attach registers
 * it and detach unregisters it. Host code wires taps and shortcut picks through the two setter
 * methods and drives the voice view through refreshVoiceUI and releaseVoice.
 */
package com.talvavia.snake.module.olgame.widgets.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.ShortCutConfig;
import com.talvavia.snake.module.chat.ui.widget.ShortcutIconView;
import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.MatchAudioView;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;

import org.jetbrains.annotations.NotNull;

public class MatchChatContainer extends FrameLayout implements MatchChatContract.View {
    private MatchChatPresenter mPresenter;
    private View mChatLay;
    private TextView mTeamDescTv;
    private ImageView mEmojiIv;
    private MatchAudioView matchVoiceView;
    private ShortcutIconView shortcutIconView;

    public MatchChatContainer(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public MatchChatContainer(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        // The presenter only stores this reference here, so no view callbacks arrive until
        // onAttachedToWindow registers it for events.
        mPresenter = new MatchChatPresenter(this);
        // Inflates the layout from inflateId straight into this container; initView looks up ids
        // from that layout, so an overriding inflateId must provide the same ids.
        FrameLayout.inflate(getContext(), inflateId(), this);
        initView();
    }

    public int inflateId() {
        return R.layout.match_chat_container_view;
    }

    public void initView() {
        mTeamDescTv = findViewById(R.id.tv_team_rank_desc);
        mEmojiIv = findViewById(R.id.chat_emoji_iv);
        matchVoiceView = findViewById(R.id.match_voice_view);
        // When team voice is to be hidden the view is set GONE, but it is still configured and
        // refreshed below.
        matchVoiceView.setVisibility(TeamVoiceManager.needHideGameTeamVoice() ? GONE : VISIBLE);
        mChatLay = findViewById(R.id.match_chat_bg);
        shortcutIconView = findViewById(R.id.shortcut_icon_view);
        shortcutIconView.setImageResource(R.drawable.mteam_chat_short_icon);
        matchVoiceView.setCanShowPop(true);
        matchVoiceView.refreshUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairing register on attach with unregister on detach ties event delivery to the window
        // lifetime, so a detached widget stops getting chat updates.
        mPresenter.registerEvent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.unregisterEvent();
    }

    @Override
    public void setTextMsg(String msg) {
        mTeamDescTv.setText(msg);
    }

    @Override
    public void setEmojiMsg(int drawableId) {
        // Visibility must be restored here because hideEmojiView and showDefaultDesc both set the
        // image to GONE.
        mEmojiIv.setVisibility(VISIBLE);
        mEmojiIv.setImageResource(drawableId);
    }

    @Override
    public void hideEmojiView() {
        mEmojiIv.setVisibility(GONE);
    }

    /**
     * The shortcut scene is reset to the match scene each time a listener is set.
     */
    public void setOnShortcutSelectCallback(ShortcutMsgView.ShortcutSelectListener shortcutSelectListener) {
        shortcutIconView.setChatShortcutListener(shortcutSelectListener);
        shortcutIconView.setScene(ShortCutConfig.SceneMatch);
    }

    @Override
    public void showDefaultDesc() {
        // Resets to the placeholder prompt and clears any emoji left from an earlier message.
        mTeamDescTv.setText("点击开始聊天");
        mEmojiIv.setVisibility(GONE);
    }

    public void refreshVoiceUI() {
        matchVoiceView.refreshUI();
    }

    public void releaseVoice() {
        matchVoiceView.releaseListenerAndSpeaker();
    }

    public void setOnGoToChatTeamCallback(OnClickListener listener) {
        // The tap target is the chat background view, not the whole container.
        mChatLay.setOnClickListener(listener);
    }
}
