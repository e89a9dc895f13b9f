/*
 * Endless reporter for the direction-limit mode, used as one shared instance. getDisplayData turns
 * the last saved data frame into labelled rows for length, kills and screen-fill progress. report
 * uploads a given data map, then fires the tracking event and applies any rewards and hatch-egg
 * progress in the response before passing the response data on.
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
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEgg;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;

import io.reactivex.rxjava3.core.Single;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EndlessDirectionLimitGameScoreReporter extends AbsEndlessReporter {

    private static final String REPORT_PREF = "endless_direction_limit_report_pref";
    private static final String TILED_PROGRESS = "fill_screen_ratio";

    @NonNull
    @Override
    public LinkedHashMap<String, String> getDisplayData() {
        // Rows are added in a fixed order, length then kills then progress, and the LinkedHashMap
        // keeps that order. Keys missing from the saved data are left out, and with no saved data
        // the map is empty.
        Map<String, String> data = getReportData();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (data == null) {
            return map;
        }
        try {
            if (data.containsKey(KEY_LENGTH)) {
                map.put(ResHelper.getString(R.string.sk_len), data.get(KEY_LENGTH));
            }
            if (data.containsKey(KEY_KILL)) {
                map.put(ResHelper.getString(R.string.sk_kill), data.get(KEY_KILL));
            }
            if (data.containsKey(TILED_PROGRESS)) {
                // The stored ratio is shown with a percent sign added, so "42" becomes "42%".
                String progress = data.get(TILED_PROGRESS) + "%";
                map.put(ResHelper.getString(R.string.sk_endless_direction_limit_game_report_progress), progress);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public Single<JsonObject> report(Map<String, String> writeableData, String eventId, @Nullable Map<String, String> trackerMap) {
        // Each entry of writeableData is copied unchanged into the request body.
        HttpRqBody body = HttpRqBody.create();
        for (Map.Entry<String, String> entry : writeableData.entrySet()) {
            body.put(entry.getKey(), entry.getValue());
        }

        return AssemblyServer.get(INetAssembly.class)
                .getApi(SKServerApi.class)
                .uploadDirectionLimitScore(body.build())
                .map(HttpResult::getData)
                .map(data -> {
                    // These side effects run only after the upload succeeds and something
                    // subscribes, since they sit inside the map step of the Single; the event
                    // needs both an event id and a tracker map.
                    if (!TextUtils.isEmpty(eventId) && trackerMap != null) {
                        new EventBuilder(eventId).setMap(trackerMap).execute(4);
                    }

                    // Rewards are saved only when the key is present and parses to a non-null
                    // list.
                    if (data.has("reward_list")) {
                        //礼包奖励
                        Type type = new TypeToken<List<RewardInfo>>() {}.getType();
                        List<RewardInfo> rewardInfoList = GsonExt.get().fromJson(data.get("reward_list"), type);
                        if (rewardInfoList != null) {
                            PromotionManager.savePromotionReward(rewardInfoList);
                        }
                    }

                    // Hatch-egg state in the response updates the local egg progress with its egg
                    // list and hatched value.
                    if (data.has("hatch_egg")) {
                        //刷新幸运蛋
                        Type type = new TypeToken<HatchEgg>() {}.getType();
                        HatchEgg hatchEgg = GsonExt.get().fromJson(data.get("hatch_egg"), type);
                        if (hatchEgg != null) {
                            HatchEggConfigHelper.getInstance().updateEggProgress(hatchEgg.eggInfoList, hatchEgg.hatched);
                        }
                    }

                    return data;
                });
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final EndlessDirectionLimitGameScoreReporter singleInstance = new EndlessDirectionLimitGameScoreReporter();
    }

    public static EndlessDirectionLimitGameScoreReporter getInstance() {
        return InstanceHolder.singleInstance;
    }

    @Override
    public String getContent() {
        return ResHelper.getString(R.string.sk_endless_direction_limit_game_report_content);
    }

    @Override
    public String getReportPrefName() {
        return REPORT_PREF;
    }

    @Override
    public String getSuccessContent() {
        return ResHelper.getString(R.string.sk_endless_direction_limit_game_report_content_success);
    }

    @Override
    public String getTitle() {
        return ResHelper.getString(R.string.sk_endless_direction_limit_game_report_title);
    }
}
