/*
 * Holds one skin's settings copied from SkinResourceConfig and answers IResReady. An animType of 2
 * means a frame-resource skin backed by snakeResModel; any other value is a rule-based skin backed
 * by skinRuleModel, which also supplies the body and wreck counts.
 */
package com.talvavia.snake.game.source.config;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.interf.IResReady;

public class SnakeResInfo implements IResReady {
    public int skin_id;

    /**
     * These stay 1 for frame-resource skins, because only the rule branch of initByConfig
     * overwrites them.
     */
    public int bodyTypeCount = 1;
    public int wreckTypeCount = 1;
    //动皮类型
    public int animType = 0;
    public SkinRuleModel skinRuleModel = new SkinRuleModel();
    public SnakeResModel snakeResModel = new SnakeResModel();
    public int use_probability;

    /**
     * Only the model matching the render type is initialised; the other keeps its empty default.
     */
    public void initByConfig(SkinResourceConfig config) {
        skin_id = config.getSkinId();
        animType = config.animType;
        use_probability = config.getUseProbability();

        if (isRuleRenderType()) {
            skinRuleModel.initByConfig(config);
            bodyTypeCount = skinRuleModel.bodyTypeCount;
            wreckTypeCount = skinRuleModel.wreckTypeCount;
        } else {
            snakeResModel.initByConfig(config.frameResource);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from whichever model initByConfig filled.
        if (!isRuleRenderType()) {
            return snakeResModel.isAvailable();
        }
        return skinRuleModel.isLoaded();
    }

    public boolean isRuleRenderType() {
        // Any value but 2 is rule-based, including the default 0.
        return animType != 2;
    }
}
