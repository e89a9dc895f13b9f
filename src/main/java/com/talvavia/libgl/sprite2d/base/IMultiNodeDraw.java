/*
 * Draws one node from several sources at once, given as int values, GLTexture objects or
 * TextureRegion objects.
 */
package com.talvavia.libgl.sprite2d.base;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.TextureRegion;

public interface IMultiNodeDraw {

    void drawSelf(int[] pList);

    void drawSelf(GLTexture[] pList);

    void drawSelf(TextureRegion[] pList);

}
