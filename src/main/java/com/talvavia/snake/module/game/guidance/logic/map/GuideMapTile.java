/*
 * Defines the guide-mode map background rectangle. The constructor sizes it to MAP_WIDTH by
 * MAP_HEIGHT camera spans, and the texture override bases the texture extent on viewport pixels
 * times the same multipliers.
 */
package com.talvavia.snake.module.game.guidance.logic.map;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.snake.game.gltemplate.map.MapRect;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.online.main.controller.OTheme;

public class GuideMapTile extends MapRect {

    public GuideMapTile(GLEngine gl) {
        super(gl);

        float mapBgWidth = 1;
        float mapBgHeight = 1;

        float width = 2 * CoordUtil.camera_left;
        float height = 2 * CoordUtil.camera_top;

        // Width is MAP_WIDTH times twice camera_left, and height is MAP_HEIGHT times twice
        // camera_top.
        setMapParams(OTheme.getMapResId(0, 1), mapBgWidth, mapBgHeight, width * GuideGameConfig.MAP_WIDTH, height * GuideGameConfig.MAP_HEIGHT);
    }

    @Override
    protected void initTextureCoord(float bgTextureWidth, float bgTextureHeight) {
        GlViewPort vp = glEngine().getViewPort();

        // The incoming sizes are ignored. For example, a 1080-pixel view, MAP_WIDTH 4 and a
        // 256-pixel texture give 16.875.
        float width = vp.getViewWidth() * GuideGameConfig.MAP_WIDTH / glTexture.getWidth();
        float height = vp.getViewHeight() * GuideGameConfig.MAP_HEIGHT / glTexture.getHeight();

        super.initTextureCoord(width, height);
    }
}
