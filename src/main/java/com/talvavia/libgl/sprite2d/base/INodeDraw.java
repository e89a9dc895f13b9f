/*
 * Draws one node from a single source, given as an int, a GLTexture or a TextureRegion.
 */
package com.talvavia.libgl.sprite2d.base;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.TextureRegion;

public interface INodeDraw {

    void drawSelf(int p);

    void drawSelf(GLTexture p);

    void drawSelf(TextureRegion p);

}
