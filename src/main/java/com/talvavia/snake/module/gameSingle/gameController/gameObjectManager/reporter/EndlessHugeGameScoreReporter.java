/*
 * Uploads the scores from one huge endless game and applies the rewards that come back, and it
 * also supplies the texts and rows for the report dialog. report() puts every entry of the given
 * map into a request body and posts it through SKServerApi. From the response's data object it can
 * send an analytics event, store promotion rewards and update egg-hatching progress.
 * getDisplayData() turns the inherited report data into labelled rows. One shared instance is
 * reached through getInstance().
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

public class EndlessHugeGameScoreReporter extends AbsEndlessReporter {

    private static final String REPORT_PREF = "endless_huge_report_pref";

    private static final String KEY_DEVOUR_STAR_COUNT = "devour_star_count";
    private static final String KEY_DEVOUR_HOLE_COUNT = "devour_hole_count";

    /**
     * The side effects run inside map, after HttpResult::getData, so they happen only when the
     * upload emits a result. If the request or a parse step fails, the Single errors and nothing
     * is stored. The same JsonObject is passed on unchanged to the subscriber.
     */
    @Override
    public Single<JsonObject> report(Map<String, String> reportSuccessMap, String reportEvent, @Nullable Map<String, String> eventMapNullable) {
        HttpRqBody body = HttpRqBody.create();
        for(Map.Entry<String,String> entry : reportSuccessMap.entrySet()){
            body.put(entry.getKey(),entry.getValue());
        }

        return AssemblyServer.get(INetAssembly.class).getApi(SKServerApi.class)
                .uploadEndlessHugeScore(body.build())
                .map(HttpResult::getData)
                .map(rewardJson -> {
                    // The event is sent only when both an event name and an event map are present.
                    // If either is empty or null, the upload still goes on with no event.
                    if(!(TextUtils.isEmpty(reportEvent) || eventMapNullable == null)){
                        new EventBuilder(reportEvent).setMap(eventMapNullable)
                                .execute(4);

                    }
                    // Each key of the response is optional and handled on its own. A missing
                    // "reward_list" skips promotion storage but still lets "hatch_egg" be applied.
                    if (rewardJson.has("reward_list")) {
                        Type rewardListType = new TypeToken<List<RewardInfo>>(){}.getType();
                        List<RewardInfo> rewardList = GsonExt.get().fromJson(rewardJson.get("reward_list"),rewardListType);
                        if (rewardList != null) {
                            PromotionManager.savePromotionReward(rewardList);
                        }
                    }

                    // The egg's info list and hatched flag go together to the config helper, which
                    // updates progress. A JSON null that Gson reads as null is ignored.
                    if (rewardJson.has("hatch_egg")) {
                        Type eggListType = new TypeToken<HatchEgg>(){}.getType();
                        HatchEgg egg = GsonExt.get().fromJson(rewardJson.get("hatch_egg"),eggListType);
                        if (egg != null) {
                            HatchEggConfigHelper.getInstance().updateEggProgress(egg.eggInfoList, egg.hatched);
                        }
                    }


                    return rewardJson;
                });
    }

    @Override
    public String getTitle() {
        return ResHelper.getString(R.string.sk_endless_huge_game_report_title);
    }

    @Override
    public String getContent() {
        return ResHelper.getString(R.string.sk_endless_huge_game_report_content);
    }

    @Override
    public String getSuccessContent() {
        return ResHelper.getString(R.string.sk_endless_huge_game_report_content_success);
    }

    @Override
    public String getReportPrefName() {
        return REPORT_PREF;
    }


    /**
     * Rows keep insertion order: length, then kill, then the devour total. A null report map
     * yields an empty, non-null map.
     */
    @NonNull
    @Override
    public LinkedHashMap<String, String> getDisplayData() {
        Map<String,String> reportData = getReportData();
        LinkedHashMap<String,String> displayData = new LinkedHashMap<>();
        if(reportData == null){
            return displayData;
        }
        try{
            if(reportData.containsKey("length")){
                displayData.put(ResHelper.getString(R.string.sk_len),reportData.get("length"));
            }
            if(reportData.containsKey("kill")){
                displayData.put(ResHelper.getString(R.string.sk_kill),reportData.get("kill"));
            }

            // The devour row is always added and shows the star count plus the hole count. Missing
            // keys count as 0, so star "3" and hole "2" show "5", and neither key present shows
            // "0".
            int devourStarCount = 0;
            if(reportData.containsKey(KEY_DEVOUR_STAR_COUNT)){
                devourStarCount = Integer.valueOf(reportData.get(KEY_DEVOUR_STAR_COUNT));
            }

            int devourHoleCount = 0;
            if(reportData.containsKey(KEY_DEVOUR_HOLE_COUNT)){
                devourHoleCount = Integer.valueOf(reportData.get(KEY_DEVOUR_HOLE_COUNT));
            }

            displayData.put(ResHelper.getString(R.string.sk_endless_huge_game_report_devour),String.valueOf(devourStarCount+devourHoleCount));

        }catch (Throwable throwable){
            // A count that is not a number stops parsing here and the devour row is left out. The
            // method still returns the rows added before the failure.
            throwable.printStackTrace();
        }
        return displayData;
    }

    /**
     * The holder class is only loaded on the first getInstance() call, so the JVM builds the
     * instance lazily and only once.
     */
    private static class InstanceHolder {
        private static final EndlessHugeGameScoreReporter singleInstance = new EndlessHugeGameScoreReporter();
    }

    public static EndlessHugeGameScoreReporter getInstance() {
        return InstanceHolder.singleInstance;
    }

}
