/*
 * Builds each frame's vertex and texture-coordinate data for a black-hole bonus and for the tik
 * plate at its side. generateRendData advances a frame counter and asks the sprite data for 2 or 5
 * sprites, which the processer lambda fills. With a valid box, the lambda draws one box sprite
 * animated from the atlas cache. Without one, it draws four stacked hole layers: two spin at one
 * rate, one at half that rate, and one stays still. Either way, buildTik then writes the last
 * sprite. Sizes, position, tik side and atlas cache are all read from the BHoleObj, where the
 * render object stores them in loadRenderData.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.hole;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

public class BHoleCalculateObject extends GameCalculateObject<BHoleObj> {
    /**
     * Frames per full sweep of rotation1, used by layers 1 and 3. ConstRotation4 is twice as long,
     * so layer 4 turns at half the rate.
     */
    private static final int ConstRotation1_3 = 150;
    private static final int ConstRotation4 = 300;

    /**
     * Layers 3 and 4 use rw2 and rh2 times this factor, e.g. an rw2 of 1.0 gives 0.95172.
     */
    private static final float Scale3_4 = 0.95172F;

    /**
     * Counts generateRendData calls. It drives both the box frame, which changes once per 4
     * counts, and the layer rotations.
     */
    private int frameIndex = 0;
    /**
     * Tik texture coordinates, one u,v pair per corner, in the order buildTik writes corners:
     * bottom left, top left, top right, bottom right. The four arrays turn the same image to suit
     * aroundTag 0, 2, 1 and 3.
     */
    private float[] tik_left = new float[]{0, 1,
            1, 1,
            1, 0,
            0, 0};
    private float[] tik_right = new float[]{1, 0,
            0, 0,
            0, 1,
            1, 1};
    private float[] tik_top = new float[]{1, 1,
            1, 0,
            0, 0,
            0, 1};
    private float[] tik_bottom = new float[]{0, 0,
            0, 1,
            1, 1,
            1, 0};

    public BHoleCalculateObject(BHoleObj obj) {
        super(obj);
    }

    @Override
    public boolean generateRendData(BHoleObj obj) {
        frameIndex++;
        // Two sprites with a box (box plus tik), five without (four layers plus tik). BHoleObj
        // reserves five, the larger count.
        int size = obj.mResModel.isBoxValid() ? 2 : 5;
        obj.getSpriteRendData().calculateRenderData(size, processer, false);
        return true;
    }

    /**
     * Writes 12 floats per sprite into vertexs (x, y and a third value per corner) and 8 into
     * textures (u, v per corner), so sprite n starts at 12n and 8n.
     */
    RenderDataProcesser processer = (vertexs, textures) -> {
        int vertexOffset, texOffset;
        if (gameObject.mResModel.isBoxValid()) {
            VertexUtils.updateVertexBySize(vertexs, 0, gameObject.x, gameObject.y, gameObject.mBoxRW, gameObject.mBoxRH, 1.0f);

            AtlasTextureCache cache = gameObject.mBoxTextureCache;
            // The cache is only set once loadRenderData has run in box mode. Until then, the box
            // quad keeps whatever texture coordinates it already had.
            if (cache != null) {
                int index;
                if (gameObject.mResModel.getBoxLoop()) {
                    // Looping wraps through the atlas, e.g. size 6 and frameIndex 30 give 7 % 6 =
                    // 1. Otherwise it holds on the last frame, e.g. min(5, 7) = 5.
                    index = (frameIndex / 4) % cache.getSize();
                } else {
                    index = Math.min(cache.getSize() - 1, frameIndex / 4);
                }
                // Atlas frames are looked up by 1-based number, the same numbering the render
                // object uses with getByFormat(1).
                index++;
                VertexUtils.updateTextureCoord(textures, 0, cache.getByFormat(index));
            }

            // The tik follows the single box sprite.
            vertexOffset = 12;
            texOffset = 8;
        } else {
            // The 1f forces float division; with integers the fraction would always be 0. The
            // angle falls from PI_2 toward zero over 150 frames and then wraps, e.g. frameIndex 75
            // gives PI_2 / 2.
            double rotation1 = MathUtils.PI_2 - (frameIndex % ConstRotation1_3) * 1f / ConstRotation1_3 * MathUtils.PI_2;
            double rotation4 = MathUtils.PI_2 - (frameIndex % ConstRotation4) * 1f / ConstRotation4 * MathUtils.PI_2;

            VertexUtils.updateVertexByDirection(vertexs, 0, gameObject.x, gameObject.y, gameObject.rw2, gameObject.rh2, rotation1, 1f);
            VertexUtils.updateTextureCoord(textures, 0, 0, 0, 1, 1);

            // Layer 2 uses the rw1/rh1 size and a fixed angle of zero, so it does not spin.
            VertexUtils.updateVertexByDirection(vertexs, 12, gameObject.x, gameObject.y, gameObject.rw1, gameObject.rh1, 0, 2);
            VertexUtils.updateTextureCoord(textures, 8, 0, 0, 1, 1);

            float w3 = gameObject.rw2 * Scale3_4;
            float h3 = gameObject.rh2 * Scale3_4;
            VertexUtils.updateVertexByDirection(vertexs, 24, gameObject.x, gameObject.y, w3, h3, rotation1, 3);
            VertexUtils.updateTextureCoord(textures, 16, 0, 0, 1, 1);

            // Layer 4 matches layer 3 in size but uses rotation4, which completes one sweep over
            // 300 frames.
            VertexUtils.updateVertexByDirection(vertexs, 36, gameObject.x, gameObject.y, w3, h3, rotation4, 4);
            VertexUtils.updateTextureCoord(textures, 24, 0, 0, 1, 1);

            // The tik follows the four hole layers.
            vertexOffset = 48;
            texOffset = 32;
        }

        // build tik
        buildTik(vertexOffset, texOffset, vertexs, textures);

        return false;
    };

    /**
     * Writes a quad that reaches glTikH out from (offsetX, offsetY) on the side aroundTag names,
     * and doorHalfWidth either way across it. Tag 0 goes toward smaller x, 2 toward larger x, 1
     * toward larger y and 3 toward smaller y. Any other tag writes nothing, leaving the tik slot
     * as it was.
     */
    private void buildTik(int vertexOffset, int textOffset, float[] vertexs, float[] textures) {
        float bufferTik = gameObject.doorHalfWidth;

        // The third float of each tik corner is mTextureSize, which equals the length of
        // textureIds, whose last slot holds the tik texture. The other sprites pass 1 to 4 in that
        // position.
        float z = gameObject.mTextureSize;

        // 0
        if (gameObject.aroundTag == 0) {
            // bottom left
            vertexs[vertexOffset + 0] = gameObject.offsetX - gameObject.glTikH;
            vertexs[vertexOffset + 1] = gameObject.offsetY + bufferTik;
            vertexs[vertexOffset + 2] = z;

            // top left
            vertexs[vertexOffset + 3] = gameObject.offsetX - gameObject.glTikH;
            vertexs[vertexOffset + 4] = gameObject.offsetY - bufferTik;
            vertexs[vertexOffset + 5] = z;

            // top right
            vertexs[vertexOffset + 6] = gameObject.offsetX;
            vertexs[vertexOffset + 7] = gameObject.offsetY - bufferTik;
            vertexs[vertexOffset + 8] = z;

            // bottom right
            vertexs[vertexOffset + 9] = gameObject.offsetX;
            vertexs[vertexOffset + 10] = gameObject.offsetY + bufferTik;
            vertexs[vertexOffset + 11] = z;

            VertexUtils.updateTextureCoord(textures, textOffset, tik_left);
        }
        // 2
        else if (gameObject.aroundTag == 2) {
            // bottom left
            vertexs[vertexOffset + 0] = gameObject.offsetX;
            vertexs[vertexOffset + 1] = gameObject.offsetY + bufferTik;
            vertexs[vertexOffset + 2] = z;

            // top left
            vertexs[vertexOffset + 3] = gameObject.offsetX;
            vertexs[vertexOffset + 4] = gameObject.offsetY - bufferTik;
            vertexs[vertexOffset + 5] = z;

            // top right
            vertexs[vertexOffset + 6] = gameObject.offsetX + gameObject.glTikH;
            vertexs[vertexOffset + 7] = gameObject.offsetY - bufferTik;
            vertexs[vertexOffset + 8] = z;

            // bottom right
            vertexs[vertexOffset + 9] = gameObject.offsetX + gameObject.glTikH;
            vertexs[vertexOffset + 10] = gameObject.offsetY + bufferTik;
            vertexs[vertexOffset + 11] = z;

            VertexUtils.updateTextureCoord(textures, textOffset, tik_right);
        }
        // 1
        else if (gameObject.aroundTag == 1) {
            // bottom left
            vertexs[vertexOffset + 0] = gameObject.offsetX - bufferTik;
            vertexs[vertexOffset + 1] = gameObject.offsetY + gameObject.glTikH;
            vertexs[vertexOffset + 2] = z;

            // top left
            vertexs[vertexOffset + 3] = gameObject.offsetX - bufferTik;
            vertexs[vertexOffset + 4] = gameObject.offsetY;
            vertexs[vertexOffset + 5] = z;

            // top right
            vertexs[vertexOffset + 6] = gameObject.offsetX + bufferTik;
            vertexs[vertexOffset + 7] = gameObject.offsetY;
            vertexs[vertexOffset + 8] = z;

            // bottom right
            vertexs[vertexOffset + 9] = gameObject.offsetX + bufferTik;
            vertexs[vertexOffset + 10] = gameObject.offsetY + gameObject.glTikH;
            vertexs[vertexOffset + 11] = z;

            VertexUtils.updateTextureCoord(textures, textOffset, tik_top);
        }
        // 3
        else if (gameObject.aroundTag == 3) {
            // bottom left
            vertexs[vertexOffset + 0] = gameObject.offsetX - bufferTik;
            vertexs[vertexOffset + 1] = gameObject.offsetY;
            vertexs[vertexOffset + 2] = z;

            // top left
            vertexs[vertexOffset + 3] = gameObject.offsetX - bufferTik;
            vertexs[vertexOffset + 4] = gameObject.offsetY - gameObject.glTikH;
            vertexs[vertexOffset + 5] = z;

            // top right
            vertexs[vertexOffset + 6] = gameObject.offsetX + bufferTik;
            vertexs[vertexOffset + 7] = gameObject.offsetY - gameObject.glTikH;
            vertexs[vertexOffset + 8] = z;

            // bottom right
            vertexs[vertexOffset + 9] = gameObject.offsetX + bufferTik;
            vertexs[vertexOffset + 10] = gameObject.offsetY;
            vertexs[vertexOffset + 11] = z;

            VertexUtils.updateTextureCoord(textures, textOffset, tik_bottom);
        }
    }
}
