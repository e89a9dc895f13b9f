/*
 * Shows one clan slot on the matching screen: an avatar, a name and a cup count in a vertical,
 * centred LinearLayout with a grey background. clear puts it back into placeholder state, with a
 * default avatar, a frame image and hidden name and cups. The setters fill in a matched clan, and
 * showDetail reveals the text.
 */
package com.talvavia.snake.online.main.ui.dialog.clanMatching;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.ClanIconView;

public class ClanMatchingClanView extends LinearLayout {
    private ClanIconView clanAvatarView;
    private TextView clanNameTv;
    private TextView clanCupsTv;
    public View cupsLayout;

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public ClanMatchingClanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_clan_match_clan_item, this);
        setBackgroundResource(R.drawable.bg_team_battle_grey);
        setGravity(Gravity.CENTER);
        // The layout's children are inflated directly into this LinearLayout, so the gravity and
        // orientation set here arrange them.
        setOrientation(LinearLayout.VERTICAL);

        clanAvatarView = findViewById(R.id.clan_avatar_img);
        clanNameTv = (TextView) findViewById(R.id.clan_name_tv);
        clanCupsTv = (TextView) findViewById(R.id.clan_cups_tv);
        cupsLayout = findViewById(R.id.clan_cups_layout);
    }

    public void clear() {
        setDefaultAvatar();
        showDetail(false);
    }

    public void setDefaultAvatar() {
        clanAvatarView.setDefaultAvatar();
        // The frame drawable is set after setDefaultAvatar, so it replaces whatever image that
        // call put on imageView.
        clanAvatarView.imageView.setImageResource(R.drawable.pic_team_match_frame);
    }

    public void showDetail(boolean show) {
        // INVISIBLE keeps the text's space, so showing or hiding detail does not shift the avatar.
        clanNameTv.setVisibility(show ? VISIBLE : INVISIBLE);
        cupsLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setAvatar(String avatar, int reward) {
        clanAvatarView.setAvatarByReward(avatar, reward);
    }

    public void setCups(int cups) {
        // The count is formatted through StringUtil.convertIntToKUint instead of being shown as a
        // raw number.
        clanCupsTv.setText(StringUtil.convertIntToKUint(cups));
    }

    public void setName(String name) {
        clanNameTv.setText(name);
    }
}
