/*
 * Holds the draw-card guide config in one shared holder so it can be replaced from outside and
 * read back anywhere.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.server.productModel.DrawCardGuideConfig;

public class DrawCardRepo {

    /**
     * Starts as a default-constructed config, so getDrawCardGuideConfig returns non-null until a
     * setter call passes null.
     */
    private DrawCardGuideConfig drawCardGuideConfig = new DrawCardGuideConfig();

    private static class SingleHolder {
        static final DrawCardRepo instance = new DrawCardRepo();
    }

    public static DrawCardRepo getInstance() {
        return SingleHolder.instance;
    }

    public DrawCardGuideConfig getDrawCardGuideConfig() {
        return drawCardGuideConfig;
    }

    public void setDrawCardGuideConfig(DrawCardGuideConfig drawCardGuideConfig) {
        this.drawCardGuideConfig = drawCardGuideConfig;
    }
}
