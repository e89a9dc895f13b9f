/*
 * Fetches clan info, asking for role data only when the requested clan is the user's own.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.clan.ClanGetInfoHandler;

import java.util.HashMap;

public class ClanApi {

    public static void getClanInfo(String clanId,ClanGetInfoHandler.Callback cb){
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("clan_id", clanId);

        // Compares against the logged-in user's clan ID from LoginHelper; a match sends need_role
        // 1, and any other ID sends 0.
        if(LoginHelper.getClanId().equals(clanId)){
            new_params.put("need_role", "1");
        }else {
            new_params.put("need_role", "0");    //请求他人信息,不需要角色信息
        }

        SkHttpClient.post(ClanUrl.CLAN_GET_INFO, new_params, new ClanGetInfoHandler(cb));
    }

}
