/*
 * Looks up kill-effect style configuration by id and turns it into frame-animation textures.
 * getKillConfigById scans every model from the repository and returns the first one whose id
 * matches. When nothing matches it falls back to a freshly built default config. The String
 * overload parses the id and delegates, and getKillEffectFrame wraps the found config in a
 * FrameRuleTexture. All lookups are static, so the lazily created instance carries no state.
 */
package com.talvavia.snake.online.main.effect;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.repo.KillStyleModelRepo;

import java.util.List;

public class KillManager {

    //kill 特效管理器（负责换装，获取纹理信息）
    private static KillManager instance;

    /**
     * Creates the instance on the first call and hands back the same one afterwards.
     */
    public static KillManager getInstance() {
        if (null == instance) {
            instance = new KillManager();
        }

        return instance;
    }

    private KillManager() {

    }

    public static int getCurKillEffectId() {
        return MyKillStyleManager.getInUseKillEffectId();
    }

    public static KillStyleGameConfig getKillConfigById(int id) {
        List<KillStyleModel> killStyleModelList = KillStyleModelRepo.getInstance().getAllDataList();
        for (KillStyleModel model : killStyleModelList) {
            if (model.getId() == id) {
                return model.getGameResource();
            }
        }
        return new KillStyleGameConfig();
    }

    public static KillStyleGameConfig getKillConfigById(String id) {
        // Integer.valueOf throws NumberFormatException for a non-numeric string, so callers must
        // pass digits.
        return getKillConfigById(Integer.valueOf(id));
    }

    public static FrameRuleTexture getKillEffectFrame(int id) {
        KillStyleGameConfig config = getKillConfigById(id);
        // Builds a new FrameRuleTexture on every call. The last argument is 0, where
        // OKillEffect.drawSelf passes the default kill-effect texture id.
        return new FrameRuleTexture(config.getKs_turn_time(), config.getRules(), config.getKsTextures(), 0);
    }

}
