/*
 * Shows a speaking-volume icon chosen from a numeric state code, or nothing at all.
 * refreshRumpetState clears the image whenever TeamVoiceManager says team voice should be hidden.
 * Otherwise it maps states 1 and 3–6 onto the five entries of volumeRes. State 2, null and any
 * other value clear the image.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;

public class ChatVolumeView extends ImageView {


    /**
     * Index 0 serves state 1 and indexes 1–4 serve states 3–6; state 2 has no entry.
     */
    private int[] volumeRes = {
            R.drawable.game_voice_state_1,
            R.drawable.team_voice_state_3,
            R.drawable.team_voice_state_4,
            R.drawable.team_voice_state_5,
            R.drawable.team_voice_state_6
    };

    public ChatVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void refreshRumpetState(Integer volumeState) {
        if (TeamVoiceManager.needHideGameTeamVoice()) {
            setImageDrawable(null);
            return;
        }
        if (volumeState == null) {
            // A missing state is treated like state 2, which clears the image.
            volumeState = 2;
        }
        switch (volumeState) {
            case 1:
                setImageResource(volumeRes[0]);
                break;
            case 2:
                setImageDrawable(null);
                break;
            case 3:
                setImageResource(volumeRes[1]);
                break;
            case 4:
                setImageResource(volumeRes[2]);
                break;
            case 5:
                setImageResource(volumeRes[3]);
                break;
            case 6:
                setImageResource(volumeRes[4]);
                break;
            default:
                setImageDrawable(null);
        }
    }

    public void setVolumeRes(int[] volumeRes) {
        // Only arrays of the same length are accepted, so indexes 0–4 used above stay valid. The
        // caller's array is stored by reference.
        if (volumeRes != null && volumeRes.length == this.volumeRes.length) {
            this.volumeRes = volumeRes;
        }
    }


}
