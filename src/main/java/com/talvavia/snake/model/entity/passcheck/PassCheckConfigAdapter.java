/*
 * Gson adapter that reads a pass configuration object field by field. Each known key is delegated
 * to the shared GsonExt instance, and store_config goes to the original or the V2 store according
 * to the flag given at construction. Unknown keys are skipped, and keys absent from the JSON leave
 * the defaults created by PassCheckConfig's field initializers.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.battlepass.BattleRankReward;

import java.io.IOException;
import java.util.List;

public class PassCheckConfigAdapter extends TypeAdapter<PassCheckConfig> {
    /**
     * Fixed for the adapter's lifetime; it decides which store field store_config fills.
     */
    private final boolean useV2Config;

    public PassCheckConfigAdapter(boolean isV2) {
        useV2Config = isV2;
    }

    @Override
    public PassCheckConfig read(JsonReader in) throws IOException {
        // Starting from a new instance keeps defaults, such as the non-null commonConfig and
        // task_config, when their keys are missing.
        PassCheckConfig passCheckConfig = new PassCheckConfig();
        in.beginObject();
        while (in.hasNext()) {
            String nextName = in.nextName();
            switch (nextName) {
                case "common":
                    passCheckConfig.commonConfig = GsonExt.get().fromJson(in, PassCommonConfig.class);
                    break;
                case "task_config":
                    passCheckConfig.task_config = GsonExt.get().fromJson(in, PassTaskConfig.class);
                    break;
                case "item_id":
                    // Expects a JSON number here; the Integer result is unboxed into the int
                    // field, and max_break_level is read the same way.
                    passCheckConfig.item_id = GsonExt.get().fromJson(in, Integer.class);
                    break;
                case "max_break_level":
                    passCheckConfig.max_break_level = GsonExt.get().fromJson(in, Integer.class);
                    break;
                case "reward_config":
                    passCheckConfig.rewardConfig = GsonExt.get().fromJson(in, PassRewardConfig.class);
                    break;
                case "total_reward":
                    passCheckConfig.rankRewards = GsonExt.get().fromJson(in, new TypeToken<List<BattleRankReward>>() {
                    });
                    break;
                // The same store_config key fills storeConfig for the original pass and
                // storeConfigV2 for V2, so the other store keeps its default instance.
                case "store_config":
                    if (!useV2Config) {
                        passCheckConfig.storeConfig = GsonExt.get().fromJson(in, PassStoreConfig.class);
                    } else {
                        passCheckConfig.storeConfigV2 = GsonExt.get().fromJson(in, PassStoreConfigV2.class);
                    }
                    break;
                default:
                    // Skipping consumes the whole unknown value, nested objects included, so the
                    // reader stays positioned at the next name.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return passCheckConfig;
    }

    @Override
    public void write(JsonWriter out, PassCheckConfig value) throws IOException {

    }

}
