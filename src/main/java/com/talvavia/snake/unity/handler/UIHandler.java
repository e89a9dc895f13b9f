/*
 * Handles UI requests from Unity. It removes native fragments stacked above the Unity fragment,
 * posts game invites on EventBus and opens a user profile. In each method, a missing or mistyped
 * key is caught and printed, and nothing else happens.
 */
package com.talvavia.snake.unity.handler;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.eventbus.entity.InviteUnityPushInfo;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.widget.UnityFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UIHandler {
    public static void hideNativeView(JSONObject data) {
        try {
            FragmentManagerBase fragmentManager = FragmentUtil.getFragmentManager(SKUnityContext.getContext());
            if (fragmentManager == null) return;
            // Removal runs only when a UnityFragment is in the layout. Top fragments are removed
            // until the top one is the UnityFragment: [Unity, A, B] loses B, then A.
            if (FragmentUtil.checkFragmentLayout(SKUnityContext.getContext(), UnityFragment.class)) {
                while (true) {
                    // 如果是 unity fragment，就不能关了
                    FragmentLayoutBase topFragmentBase = fragmentManager.getTopFragmentBase();
                    if (topFragmentBase instanceof UnityFragment) {
                        break;
                    } else {
                        fragmentManager.remove(topFragmentBase);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showInviteView(JSONObject data) {
        try {
            // Every key is read before posting, so a missing field aborts without posting an
            // incomplete invite; subscribers receive the InviteUnityPushInfo subtype.
            InvitePushInfo info = new InviteUnityPushInfo();
            info.invite_uid = data.getString("invite_uid");
            info.group_id = data.getInt("group_id");
            info.game_mode = data.getInt("game_mode");
            info.source = data.getInt("source");
            info.mode_version = data.getInt("mode_version");
            EventBus.getDefault().post(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showOlEndlessRank(JSONObject data) {
    }

    public static void showUserView(JSONObject data) {
        try {
            final String uid = data.getString("uid");
            int from = data.getInt("from");
            String source = data.getString("source");
            // Opens the profile with the from code, the uid and the source string taken from the
            // request.
            UserInfoView.start(SKUnityContext.getContext(), from, uid, source);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
