/*
 * Endless reporter for the DonoEat mode, used through one lazily created instance. getDisplayData
 * shows the last saved frame as labelled rows: the length value labelled as weight, then kills and
 * maximum combo. report uploads the given fields, then fires the tracking event and saves any
 * promotion rewards in the response before passing the response data on.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.reporter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;

import io.reactivex.rxjava3.core.Single;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EndlessDonoEatReporter extends AbsEndlessReporter {

    /**
     * Key in the saved data frame for the highest combo reached.
     */
    private static final String KEY_MAX_COMBO_NUM = "max_combo_num";

    private static final String REPORT_PREF = "endless_donoeat_report_pref";

    public static EndlessDonoEatReporter getInstance() {
        return InstanceHolder.singleInstance;
    }

    @NonNull
    @Override
    public LinkedHashMap<String, String> getDisplayData() {
        // With no saved frame the map is returned empty; otherwise each known key that is present
        // becomes one row, in length, kill, combo order.
        Map<String, String> data = getReportData();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (data == null) {
            return map;
        }
        try {
            if (data.containsKey(KEY_LENGTH)) {
                map.put(ResHelper.getString(R.string.sk_endless_donoeat_game_report_weight), data.get(KEY_LENGTH));
            }
            if (data.containsKey(KEY_KILL)) {
                map.put(ResHelper.getString(R.string.sk_kill), data.get(KEY_KILL));
            }
            if (data.containsKey(KEY_MAX_COMBO_NUM)) {
                map.put(ResHelper.getString(R.string.sk_endless_donoeat_game_report_combo), data.get(KEY_MAX_COMBO_NUM));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public Single<JsonObject> report(Map<String, String> writeableData, String eventId, @Nullable Map<String, String> trackerMap) {
        // Copies each field of writeableData into the request body as it is.
        HttpRqBody body = HttpRqBody.create();
        for (Map.Entry<String, String> entry : writeableData.entrySet()) {
            body.put(entry.getKey(), entry.getValue());
        }

        return AssemblyServer.get(INetAssembly.class)
                .getApi(SKServerApi.class)
                .uploadDonoEatScore(body.build())
                .map(HttpResult::getData)
                .map(data -> {
                    // Runs after a successful upload once subscribed; the tracking event is sent
                    // only when both an event id and a tracker map are given.
                    if (!TextUtils.isEmpty(eventId) && trackerMap != null) {
                        new EventBuilder(eventId).setMap(trackerMap).execute(4);
                    }

                    // Unlike the direction-limit reporter, only rewards are handled here, and the
                    // response data is returned unchanged.
                    if (data.has("reward_list")) {
                        //礼包奖励
                        Type type = new TypeToken<List<RewardInfo>>() {}.getType();
                        List<RewardInfo> rewardInfoList = GsonExt.get().fromJson(data.get("reward_list"), type);
                        if (rewardInfoList != null) {
                            PromotionManager.savePromotionReward(rewardInfoList);
                        }
                    }
                    return data;
                });
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final EndlessDonoEatReporter singleInstance = new EndlessDonoEatReporter();
    }

    @Override
    public String getContent() {
        return ResHelper.getString(R.string.sk_endless_donoeat_game_report_content);
    }

    /**
     * Storage name that keeps this mode's saved frame apart from the other reporters' frames.
     */
    @Override
    public String getReportPrefName() {
        return REPORT_PREF;
    }

    @Override
    public String getSuccessContent() {
        return ResHelper.getString(R.string.sk_endless_donoeat_game_report_content_success);
    }

    @Override
    public String getTitle() {
        return ResHelper.getString(R.string.sk_endless_donoeat_game_report_title);
    }
}
