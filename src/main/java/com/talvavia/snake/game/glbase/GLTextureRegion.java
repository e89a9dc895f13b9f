/*
 * A texture region that can represent an atlas entry stored rotated by a quarter turn. For rotated
 * entries, setRegion stores the atlas rectangle with width and height swapped. The overridden size
 * getters swap them back, so callers always see the unrotated size. It also carries a z-order
 * value for sorting.
 */
package com.talvavia.snake.game.glbase;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.TextureRegion;
import com.talvavia.snake.game.source.plist.AtlasRegion;

public class GLTextureRegion extends TextureRegion {

    public GLTextureRegion(){}
    public GLTextureRegion(GLTexture texture) {
        setRegion(texture);
    }

    public int getzOrder() {
        return zOrder;
    }

    public boolean isRotate() {
        return isRotate;
    }

    public void setzOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    private int zOrder = 0;
    private boolean isRotate = false;

    /**
     * When rotated, the stored height is the logical width. For a 20×40 entry, the region is
     * stored as 40×20 and this returns 40.
     */
    @Override
    public float getRegionHeight() {
        if (isRotate) {
            return super.getRegionWidth();
        }else {
            return super.getRegionHeight();
        }
    }

    @Override
    public float getRegionWidth() {
        if (isRotate) {
            return super.getRegionHeight();
        }else {
            return super.getRegionWidth();
        }
    }

    /**
     * This is the only place isRotate is set, so the constructors and setRegion(texture) leave
     * regions unrotated.
     */
    public void setRegion(GLTexture texture, AtlasRegion region ){
        isRotate = region.rotate;
        setRegion(texture, (int) region.getX(), (int) region.getY(), (region.rotate? region.getHeight(): region.getWidth()), (region.rotate? region.getWidth(): region.getHeight()));
    }
}
