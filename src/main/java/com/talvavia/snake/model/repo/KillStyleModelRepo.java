/*
 * Picks a kill-style id at random, weighting each style by the use_probability in its game config,
 * on top of the shared appearance repository. The weight sum is cached on first use; if it stays
 * zero, one report event is sent and 0 is returned.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.KillStyleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;
import com.talvavia.snake.report.EventBuilder;

import java.util.List;
import java.util.Random;

public class KillStyleModelRepo extends AppearanceBaseRepo<KillStyleInfoModel, KillStyleGameConfig, KillStyleModel> {

    /**
     * Cached sum of all use_probability values; zero means not yet computed or all weights are
     * zero, and it is not refreshed when the list changes unless initTotalWeight is called.
     */
    public int kill_effect_total_weight = 0;

    /**
     * Static, so the zero-weight report goes out at most once per loaded class, across calls.
     */
    static boolean SendErrorEvent = false;

    public int getRandomKillEffectId(Random random) {
        if (kill_effect_total_weight == 0) {
            initTotalWeight();
        }
        // The positive check is needed because Random.nextInt throws on a bound of zero or less.
        if (kill_effect_total_weight > 0) {
            // weighted pick by use_probability
            int r = random.nextInt(kill_effect_total_weight);
            int sumWeight = 0;
            List<KillStyleModel> k = getAllDataList();
            int size = k.size();
            // Walks running sums until r falls below one. Weights 3, 0, 5 give total 8: r = 2
            // picks the first, r = 5 passes 3 and 3 then picks the third at 8; a zero weight is
            // never picked.
            for (int i = 0; i < size; i++) {
                KillStyleGameConfig config = k.get(i).getGameResource();
                sumWeight += config.use_probability;
                if (r < sumWeight) {
                    return config.getKsId();
                }
            }
            // Reached only if the list no longer adds up to the cached total, such as after it
            // shrank.
            return 0;
        } else {
            if(!SendErrorEvent){
                SendErrorEvent = true;
                new EventBuilder("kill_effect_total_weight").addParam("size", String.valueOf(getAllDataList().size())).execute(3);
            }
            return 0;
        }

    }

    /**
     * Sums use_probability over every model and overwrites the cache, so calling it after the data
     * changes keeps the weighted pick in step.
     */
    public void initTotalWeight() {
        int weight = 0;
        List<KillStyleModel> k = getAllDataList();
        for (KillStyleModel killEffect : k) {
            KillStyleGameConfig config = killEffect.getGameResource();
            weight += config.use_probability;
        }
        this.kill_effect_total_weight = weight;
    }

    private static class SingleHolder {
        static final KillStyleModelRepo instance = new KillStyleModelRepo();
    }

    public static KillStyleModelRepo getInstance() {
        return SingleHolder.instance;
    }
}
