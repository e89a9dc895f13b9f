/*
 * Preloads kill-effect game resources for a list of owned effects and hands out a random effect
 * id. downloadAllKS walks the models in order and marks each effect whose resource is already
 * ready in GameResourceManager. It starts a preload for each effect that is not ready, and stops
 * the whole walk once the preload quota is used. The random pick is delegated to
 * KillStyleModelRepo.
 */
package com.talvavia.snake.model.manager.game;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.manager.configManager.GameResourceManager;
import com.talvavia.snake.model.repo.KillStyleModelRepo;

import java.util.List;
import java.util.Random;

/**
 * description:游戏内杀敌特效管理类
 */
public class GameKillStyleManager {

    public static GameKillStyleManager getInstance() {
        // Double-checked locking: the field is volatile, so a thread taking the unlocked path sees
        // a fully built instance.
        if (instance == null) {
            synchronized (GameKillStyleManager.class) {
                if (instance == null) {
                    instance = new GameKillStyleManager();
                }
            }
        }

        return instance;
    }

    private GameKillStyleManager() {
    }

    private static volatile GameKillStyleManager instance = null;


    /*===============数据下载接口================================*/

    /**
     * 下载玩家杀敌特效的游戏资源
     */
    public void downloadAllKS(List<KillStyleModel> userKillStyleModels) {
        long tt = System.currentTimeMillis();
        int count = userKillStyleModels.size();
        // Counts preloads started in this call. The break fires once the count exceeds 5, so at
        // most 6 preloads start; the break also skips any later models that are already ready.
        int quenSize = 0;
        for (int i = 0; i < count; i++) {

            KillStyleGameConfig gameConfig = userKillStyleModels.get(i).getGameResource();
            //资源尚未预载
            if (!GameResourceManager.getKS(gameConfig.getKsId())) {
                //资源已经就绪
                if (gameConfig.isReady()) {
                    // Records the ready effect so later calls skip it through the getKS check.
                    GameResourceManager.setKS(gameConfig.getKsId(), true);
                } else {
                    if (quenSize > 5) {
                        break;
                    }

                    gameConfig.preload();
                    quenSize++;
                }
            }

        }
        LogUtils.e("snake", "downloadAllKS 1 " + (System.currentTimeMillis() - tt));

    }


    /*================数据操作接口=================*/

    /**
     * 获取杀敌特效id
     */
    public int getRandomKillEffectId(Random random) {
        return KillStyleModelRepo.getInstance().getRandomKillEffectId(random);
    }

}
