/*
 * Clan match calls that use two request paths. Most methods post a map through SkHttpClient with a
 * handler that parses the result. The member list instead goes through the Retrofit service
 * ClanMatchHttpApi, obtained from NetAssemblyExt. Both paths end in a BaseHandler.Callback, so
 * callers see one success and failure shape.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.JsonObject;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.SimpleBaseHandler;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.clan.ClanApplyListHandler;
import com.talvavia.snake.net.http.handler.clan.ClanHistoryHandler;
import com.talvavia.snake.net.http.handler.clan.ClanRaceInfoHandler;
import com.talvavia.snake.net.http.observer.HttpResultObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class ClanMatchApi {

    public static void getClanApplyList(String clan_id, BaseHandler.Callback<ClanApplyListModel> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        // String.valueOf turns a null clan_id into the text null rather than a null map value.
        new_params.put("clan_id", String.valueOf(clan_id));
        SkHttpClient.post(ClanUrl.CLAN_GET_CLAN_APPLY_LIST, new_params, new ClanApplyListHandler(cb));
    }

    public static void getClanMembersList(String clan_id, final BaseHandler.Callback<ClanMembersListModel> cb) {
        // The body is built by HttpRqBody from the single clan_id field. Results are observed on
        // the Android main thread, so cb runs there.
        NetAssemblyExt.getApi(ClanMatchHttpApi.class)
                .getClanMembers(HttpRqBody.create().put("clan_id", clan_id).build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<>(new HttpResultObserver.Callback<ClanMembersListModel>() {
                    @Override
                    public void onSuccess(ClanMembersListModel object, String message) {
                        if (cb != null) {
                            cb.onSuccess(object, message);
                        }
                    }

                    @Override
                    public void onFail(int code, int subCode, String message) {
                        // The failure path drops code and subCode and passes only the message to
                        // cb; a null cb is skipped on both paths.
                        if (cb != null) {
                            cb.onFail(message);
                        }
                    }
                }));
    }

    public static void getClanRaceReward(int taskId, BaseHandler.Callback<JsonObject> cb) {
        HashMap<String, String> new_params = new HashMap<>();
        new_params.put("task_id", String.valueOf(taskId));
        // SimpleBaseHandler hands the raw JsonObject to cb without mapping it to a model.
        SkHttpClient.post(ClanUrl.CLAN_GET_RACE_TASK_REWARD, new_params, new SimpleBaseHandler(cb));
    }

    public static void getClanHistory(BaseHandler.Callback<ClanHistoryModel> cb) {
        // History and race info pass null params, so the request holds whatever
        // addPostGeneralParam builds from null.
        SkHttpClient.post(ClanUrl.CLAN_GET_CLAN_HISTORY_LIST,null, new ClanHistoryHandler(cb));
    }

    public static void getClanRaceInfo(BaseHandler.Callback<ClanRaceInfo> cb) {
        SkHttpClient.post(ClanUrl.CLAN_GET_RACE_INFO,null, new ClanRaceInfoHandler(cb));
    }

}
