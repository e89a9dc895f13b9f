/*
 * Recognises deep links that point to the area-rank activity and supplies the game-over icon for
 * it. Tapping the icon records the click and shows a toast asking the player to leave endless mode
 * and enter from the activity center. It never navigates anywhere.
 */
package com.talvavia.snake.module.game.ui.gameover.act;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseGameEndIcon;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseIconInfo;

/**
 * Description: 区域赛活动介绍模块
 */
public class AreaRankActiveIcon extends BaseGameEndIcon {
    public static boolean isAreaRankJumpUrl(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if(!StringUtil.equal(uri.getHost(), "unityGame")){
                return false;
            }

            String navUrl = uri.getQueryParameter("url");
            String targetFormId = uri.getQueryParameter("TargetFormId");
            return StringUtil.equal(navUrl, "Launcher_Main") && StringUtil.equal(targetFormId, "1900");
        } catch (Throwable e) {

        }
        return false;
    }


    public AreaRankActiveIcon(@NonNull Context context) {
        super(context);
    }

    /**
     * Does not call super, so the banner link is never opened.
     */
    @Override
    public void doJump(BaseIconInfo info) {
        clickEvent();

        ToastUtil.show("请退出无尽模式后从活动中心进入本活动");
    }

}
