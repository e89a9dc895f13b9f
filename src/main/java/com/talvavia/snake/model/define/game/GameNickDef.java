/*
 * Builds an orange, outlined and glowing text texture for a king's nickname, creating a new one on
 * every call.
 */
package com.talvavia.snake.model.define.game;

import android.graphics.Color;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.tools.RenderThread;
import com.talvavia.snake.game.glbase.GLStokeLabel;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class GameNickDef {
    /**
     *   动态纹理，不以text为key缓存，就不要放到缓存里。
     */
    @RenderThread
    public static GLTexture getKingNick(String text) {
        // The size is 10 dp converted to pixels, so it scales with screen density. For example, at
        // density 3 it gives 30 px.
        final int textSize = ScreenUtil.dip2px(10.0F);
        // The texture is a GL object, so it has to be built on the render thread, as the
        // annotation marks.
        return new GLStokeLabel()
                .setText(text)
                .setTextColor(Color.parseColor("#F9990C"))
                .setShadowLayer(4.0F, 0.0F, 0.0F, Color.parseColor("#FFFFC8"))
                .setStokeWidth(10.0F)
                .setTextSize(textSize)
                .buildTexture();
    }
}
