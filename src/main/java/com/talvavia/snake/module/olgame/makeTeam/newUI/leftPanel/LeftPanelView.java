/*
 * Renders the left side of the team-match screen: a group view, a voice settings view, a shortcut
 * chat icon, a one-line preview of the latest team chat message and an escort-privilege animation.
 * Both constructors call init, which inflates the layout and looks up every child that later
 * methods use. While the view is attached to a window it is registered on the default EventBus.
 * Sent and pushed team messages both go through refreshMessage, and prop or voice events are
 * passed on to the group view. Callers redraw everything with refreshUI(team_type) and attach
 * click handlers through the setter methods.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.leftPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.ShortCutConfig;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.model.entity.user.LoginUserInfo;
import com.talvavia.snake.model.eventbus.PushTeamMessageEvent;
import com.talvavia.snake.model.eventbus.champion.TeamVoiceEvent;
import com.talvavia.snake.model.eventbus.chat.TeamMsgSendEvent;
import com.talvavia.snake.model.eventbus.match.GamePropChangeEvent;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.chat.emoji.EmojiHelper;
import com.talvavia.snake.module.chat.send.ChatMsgFactory;
import com.talvavia.snake.module.chat.ui.widget.ShortcutIconView;
import com.talvavia.snake.module.chat.ui.widget.ShortcutMsgView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.makeTeam.newUI.widgets.MatchAudioView;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.utils.TimeUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新的匹配界面左侧区域
 */

public class LeftPanelView extends RelativeLayout {

    /**
     * Inflated in init; field initializers run before the constructor body, so this value is
     * already set when init reads it.
     */
    @LayoutRes
    private int layResId = R.layout.online_match_new_left_panel_layout;
    @DrawableRes
    private int shortcutIconResId = R.drawable.mteam_chat_short_icon;

    private GroupView groupView;  //组队view
    private MatchAudioView matchVoiceView;  //语音设置
    private ShortcutIconView shortcutIconView; //快捷聊天

    private LinearLayout mChatLay;
    private TextView mTeamDescTv;
    private ImageView mEmojiIv;

    private LinearLayout leftBottomLay;
    /**
     * Asset path played only when the user is a returning player with at least one remaining
     * protect count.
     */
    private final static String PRIVILEGE_ANIM = "svga/team/team_protect_privilege.svga";  // 护送权益动画
    private AnimationView avProtectPrivilege;  // 护送权益动画展示区

    public LeftPanelView(Context context) {
        super(context);
        init();
    }

    public LeftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with this view as root attaches the children directly, so the findViewById calls
     * below can resolve them; every other method relies on these fields being set here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(layResId, this);

        // 需要隐藏游戏内队伍语音时，隐藏该区域
        leftBottomLay = (LinearLayout) findViewById(R.id.online_left_bottom_lay);
        // Decided once at construction; refreshUI does not re-check it, so a later change takes
        // effect only on a new view.
        leftBottomLay.setVisibility(TeamVoiceManager.needHideGameTeamVoice() ? GONE : VISIBLE);

        groupView = (GroupView) findViewById(R.id.group_view);   //组队view
        mTeamDescTv = (TextView) findViewById(R.id.tv_team_rank_desc);
        mEmojiIv = (ImageView) findViewById(R.id.chat_emoji_iv);
        matchVoiceView = (MatchAudioView) findViewById(R.id.match_voice_view);  //语音设置
        mChatLay = (LinearLayout) findViewById(R.id.chat_team_group_lay);
        shortcutIconView = (ShortcutIconView) findViewById(R.id.shortcut_icon_view); //快捷聊天

        // 护送权益动画展示区
        avProtectPrivilege = findViewById(R.id.av_back_protect_privilege);

        shortcutIconView.setImageResource(shortcutIconResId);

        //显示语音气泡提示
        matchVoiceView.setCanShowPop(true);
        // Voice state is refreshed once here and again on every refreshGroupUI call.
        matchVoiceView.refreshUI();
    }

    /**
     * Looks up the sender's nickname asynchronously by uid and writes the preview inside the
     * callback; a null message is ignored. The emoji icon is hidden first so an icon from an
     * earlier message cannot linger; only media type 4 and an active dice show it again. Media
     * types not handled by the switch, and a failed lookup, leave the previous text in place.
     */
    private void refreshMessage(ChatMsg msg) {
        if (msg == null) return;
        mEmojiIv.setVisibility(GONE);
        UserManager.getInstance().getUserInfo(msg.getSend_uid(), new UserInfoCallback() {
            @Override
            public void onSuccess(Person data) {
                switch (msg.getMediaType()) {
                    case 1:
                        mTeamDescTv.setText("[" + data.nickname + "]: " + msg.getContent());
                        break;
                    case 2:
                        mTeamDescTv.setText(data.nickname + "发送了一段语音");
                        break;
                    case 4:
                        mTeamDescTv.setText("[" + data.nickname + "]: ");
                        // Content must be a JSON object with an integer emoji_id, e.g.
                        // {"emoji_id":3} gives 3, which is mapped to a drawable.
                        int emoji_id = new JsonParser().parse(msg.getContent()).getAsJsonObject().get("emoji_id").getAsInt();
                        int resId = EmojiHelper.getEmojiResId(emoji_id);
                        mEmojiIv.setImageResource(resId);
                        mEmojiIv.setVisibility(VISIBLE);
                        break;
                    case 17:
                        showDynamicEmoji(data, msg);
                        break;
                    case 28:
                        mTeamDescTv.setText(ResHelper.getString(R.string.sk_someone_send_emoji_face, data.nickname));
                        break;
                }
            }

            @Override
            public void onFail(String errStr) {

            }

            // An inactive parse result shows the upgrade hint instead. Only type 1 (dice) gets an
            // image; other active types show just the nickname prefix.
            private void showDynamicEmoji(Person data, ChatMsg msg) {
                mTeamDescTv.setText("[" + data.nickname + "]: ");

                DynamicEmojiInfo dynamicEmojiInfo = ChatMsgFactory.parseDynamicEmojiMsg(msg.getContent());
                if (!dynamicEmojiInfo.isActive()) {
                    mTeamDescTv.setText("[" + data.nickname + "]: " + "未知表情请升级新版");
                    return;
                }

                // 类型1为骰子
                if (dynamicEmojiInfo.type == 1) {
                    DynamicEmojiInfo.Dice dice = DynamicEmojiInfo.Dice.parseDice(dynamicEmojiInfo.extra);
                    if (dice.isActive()) {
                        mEmojiIv.setImageResource(dice.getRandomDrawable());
                        mEmojiIv.setVisibility(VISIBLE);
                    } else {
                        mTeamDescTv.setText("[" + data.nickname + "]: " + "未知表情请升级新版");
                    }
                }
            }
        });
    }

    /**
     * Views are changed here, so delivery is forced onto the main thread; local sends and server
     * pushes share the same preview path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnTeamSendMessage(TeamMsgSendEvent event) {
        refreshMessage(event.msg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so events arrive only while the view is on
        // screen, and after detach the bus stops delivering to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamePropChangeEvent(GamePropChangeEvent event) {
        // A prop change can affect member display as well, so both the props and the members are
        // redrawn.
        groupView.refreshPropUI();
        groupView.refreshMembersView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamVoiceEvent(TeamVoiceEvent event) {
        groupView.refreshVolumeUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamMessagePush(PushTeamMessageEvent event) {
        refreshMessage(event.msg);
    }

    /**
     * Restores the "tap to start chatting" hint and hides any emoji left from a previous message.
     */
    public void refreshDefaultDesc() {
        mTeamDescTv.setText("点击开始聊天");
        mEmojiIv.setVisibility(GONE);
    }

    public void refreshGroupUI(int team_type) {
        groupView.refreshUI(team_type);
        matchVoiceView.refreshUI();   //刷新声音状态
    }

    /**
     * Order: group and voice first, then the preview reset, then the privilege animation decision.
     */
    public void refreshUI(int team_type) {
        refreshGroupUI(team_type);
        refreshDefaultDesc();

        // 护送权益动画显示
        if (LoginHelper.isBacker()) {
            avProtectPrivilege.setVisibility(VISIBLE);
            LoginUserInfo.BackInfo backInfo = LoginHelper.getBackInfo();
            // 还有剩余护送次数时，展示动画
            if (backInfo.remainProtectCount > 0) {
                avProtectPrivilege.updateAnimViewType(AnimType.ANIM_TYPE_SVGA);  // 设置svga动画类型
                avProtectPrivilege.playFromAssets(PRIVILEGE_ANIM);  // svga文件所在路径
            } else {
                // 无剩余护送次数， 且不是当天的权益，展示不可用的静态图
                if (!TimeUtil.isToday(new Date(backInfo.backEndTime * 1000))) {
                    avProtectPrivilege.updateAnimViewType(AnimType.ANIM_TYPE_STATIC_IMG); // 设置静态图类型
                    // The static image is passed to playFromAssets as the string form of a
                    // drawable resource id, not as an asset path.
                    avProtectPrivilege.playFromAssets(String.valueOf(R.drawable.ic_back_protect_privilege_disable)); // 静态图资源
                } else {
                    // 无剩余护送次数， 且是当天的权益，不展示
                    avProtectPrivilege.setVisibility(GONE);
                }
            }
        } else {
            avProtectPrivilege.setVisibility(GONE);
        }
    }

    public void setOnGoToChatTeamCallback(View.OnClickListener onClickListener) {
        mChatLay.setOnClickListener(onClickListener);
    }

    //设置快捷聊天回调
    public void setOnShortcutSelectCallback(ShortcutMsgView.ShortcutSelectListener callback) {
        shortcutIconView.setChatShortcutListener(callback);
        // The match scene is set again every time a listener is set.
        shortcutIconView.setScene(ShortCutConfig.SceneMatch);
    }

    // 设置引导模式
    public void setTeamGuideMode() {
        // The flag is read by GroupView; nothing here sets it back to false.
        groupView.isTeamGuide = true;
    }
}
