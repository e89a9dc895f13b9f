/*
 * Retrofit service used by ClanMatchApi.getClanMembersList; the member-list call POSTs a
 * RequestBody and emits the parsed HttpResult through an Observable.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.service.HttpApi;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ClanMatchHttpApi extends HttpApi {

    //获取战队成员列表
    @POST("clan_api/get_clan_member_list")
    Observable<HttpResult<ClanMembersListModel>> getClanMembers(@Body RequestBody requestBody);
}
