/*
 * Supplies a skin's texture regions: dark-flagged frame textures for the head, second node, body
 * and tail, one tag texture per part, and flags for whether the second and tail nodes exist.
 */
package com.talvavia.snake.game.interf;

import com.talvavia.snake.game.glbase.GLTextureRegion;

public interface ISkinTexture {
    GLTextureRegion[] getFrameBodyTextures(boolean isDark);

    GLTextureRegion getFrameHeadTextures(boolean isDark);

    GLTextureRegion getFrameSecondNodeTextures(boolean isDark);

    GLTextureRegion getFrameTailTextures(boolean isDark);

    GLTextureRegion getTagHeadTexture();

    GLTextureRegion getTagSecondTexture();

    GLTextureRegion getTagBodyTexture();

    GLTextureRegion getTagTailTexture();

    boolean hasSecondNode();

    boolean hasTailNode();
}
