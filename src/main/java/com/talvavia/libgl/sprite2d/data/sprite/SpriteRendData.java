/*
 * Builds quad geometry for a batch of sprites: four vertices of three floats, four UV pairs and
 * six indices per sprite, each array held in a DataCacheBySwap that has a cache object and a real
 * object. calculateRenderData grows the cache arrays through setSpriteCount and then lets a
 * RenderDataProcesser fill vertices and UVs. updateCalcDataToTemp calls update on every holder,
 * and updateDataToDraw hands the whole object to a SpriteRenderBuffer. That buffer reads the real
 * side in cache mode and the cache side otherwise, and updateCalcDataToTemp does nothing when
 * cache mode is off.
 */
package com.talvavia.libgl.sprite2d.data.sprite;

import com.talvavia.libgl.data.DataCacheBySwap;
import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.libgl.sprite2d.data.impl.IRendData;
import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.libgl.tools.RenderThread;

public class SpriteRendData implements IRendData<SpriteRenderBuffer> {


    /**
     * All holders start with empty arrays or zero on both sides, so the first setSpriteCount call
     * always allocates.
     */
    public final DataCacheBySwap<float[]> vertexSwap = new DataCacheBySwap<>(new float[0], new float[0]);
    public final DataCacheBySwap<float[]> textureSwap = new DataCacheBySwap<>(new float[0], new float[0]);
    public final DataCacheBySwap<short[]> indexSwap = new DataCacheBySwap<>(new short[0], new short[0]);
    /**
     * countSwap holds the requested sprite count and spriteCountSwap the allocated capacity in
     * sprites; after each setSpriteCount call the cache count is at most the cache capacity.
     */
    public final DataCacheBySwap<Integer> countSwap = new DataCacheBySwap<>(0, 0);
    public final DataCacheBySwap<Integer> spriteCountSwap = new DataCacheBySwap<>(0, 0);
    /**
     * Read by fillRendData to choose which side of each holder gets drawn.
     */
    private volatile boolean useCacheMode = true;

    public SpriteRendData() {
        // The no-argument form turns cache mode off.
        this(false);
    }

    public SpriteRendData(boolean useCacheMode) {
        this.useCacheMode = useCacheMode;
        // Starting capacity: 25 sprites grow to 25*5/3 = 41, giving 164 vertices, 492 position
        // floats, 328 UV floats and 246 indices.
        setSpriteCount(25, true);
        if(useCacheMode) {
            // In cache mode the arrays just built go through update on each holder before sizing
            // runs again for the same 25 sprites.
            updateCalcDataToTemp();
            setSpriteCount(25, true);
        }
    }

    private void initIndex(int i) {
        // Six indices per sprite; i here is a sprite count, not a vertex count.
        int length = i * 6;
        short[] indices = new short[length];
        // Old contents are copied only when the old array is shorter, which holds on every growth
        // from setSpriteCount; processIndex then rewrites every entry.
        if (this.indexSwap.getCacheObject() != null && this.indexSwap.getCacheObject().length < length) {
            System.arraycopy(this.indexSwap.getCacheObject(), 0, indices, 0, this.indexSwap.getCacheObject().length);
        }
        this.indexSwap.setCacheObject(indices);
    }

    private void initTexture(int i, boolean reset) {
        // Two floats per vertex; copying keeps the UVs of sprites already set up unless reset
        // overwrites them all.
        int length = i * 2;
        float[] uvs = new float[length];
        if (this.textureSwap.getCacheObject() != null && this.textureSwap.getCacheObject().length < length) {
            System.arraycopy(this.textureSwap.getCacheObject(), 0, uvs, 0, this.textureSwap.getCacheObject().length);
        }
        this.textureSwap.setCacheObject(uvs);
        if (reset) {
            setDefaultTextureCood();
        }
    }

    private void initVertex(int i) {
        // Three floats per vertex; copying keeps the positions of the first sprites, and the new
        // tail starts at zero.
        int length = i * 3;
        float[] positions = new float[length];
        if (this.vertexSwap.getCacheObject() != null && this.vertexSwap.getCacheObject().length < length) {
            System.arraycopy(this.vertexSwap.getCacheObject(), 0, positions, 0, this.vertexSwap.getCacheObject().length);
        }
        this.vertexSwap.setCacheObject(positions);
    }

    // Two triangles (0,1,2) and (2,3,0) per quad of four vertices
    private void processIndex() {
        // Indices are stored as short, so values stay exact only while vertex numbers are at most
        // 32767, which is 8192 sprites.
        short[] indices = this.indexSwap.getCacheObject();
        for (int i = 0, vertex = 0; i < indices.length; i += 6) {
            indices[i] = (short) vertex;
            indices[i + 1] = (short) (vertex + 1);
            indices[i + 2] = (short) (vertex + 2);
            indices[i + 3] = (short) (vertex + 2);
            indices[i + 4] = (short) (vertex + 3);
            indices[i + 5] = (short) vertex;
            vertex += 4;
        }
    }

    private void setDefaultTextureCood() {
        float[] textureArray = this.textureSwap.getCacheObject();
        if (textureArray == null) {
            return;
        }
        // Step 8 is four vertices times two floats, and the length is always capacity*8; each quad
        // gets UVs (0,0), (0,1), (1,1), (1,0).
        for (int i = 0; i < textureArray.length; i += 8) {
            textureArray[i] = 0.0f;
            textureArray[i + 1] = 0.0f;
            textureArray[i + 2] = 0.0f;
            textureArray[i + 3] = 1.0f;
            textureArray[i + 4] = 1.0f;
            textureArray[i + 5] = 1.0f;
            textureArray[i + 6] = 1.0f;
            textureArray[i + 7] = 0.0f;
        }
    }


    @CalculateThread
    @Override
    public void calculateRenderData(int count, RenderDataProcesser processer, boolean resetTexture) {
        // Sizing runs first so the processer gets arrays with room for count sprites; they may be
        // longer than count needs.
        setSpriteCount(count, resetTexture);
        if (processer != null) {
            processer.process(this.vertexSwap.getCacheObject(), this.textureSwap.getCacheObject());
        }
    }


    public void clear() {
        // Only the count is zeroed, on both sides; arrays and capacity stay, so nothing is drawn
        // until a count is set again.
        this.countSwap.setCacheObject(0);
        this.countSwap.setRealObject(0);
    }

    public boolean isUseCacheMode() {
        return useCacheMode;
    }

    public void setSpriteCount(int iCount) {
        setSpriteCount(iCount, false);
    }

    public void setSpriteCount(int iCount, boolean resetTexture) {

        // The count is recorded even when no growth happens; arrays never shrink.
        countSwap.setCacheObject(iCount);
        if (iCount > this.spriteCountSwap.getCacheObject()) {
            // Capacity grows to 5/3 of the request with integer division, for example 30 sprites
            // give 50.
            this.spriteCountSwap.setCacheObject((iCount * 5) / 3);
            int vertexCount = this.spriteCountSwap.getCacheObject() * 4;
            initVertex(vertexCount);
            initTexture(vertexCount, resetTexture);
            initIndex(this.spriteCountSwap.getCacheObject());
            // initIndex leaves new entries at zero, so the quad pattern has to be written here.
            processIndex();
        }
    }


    public void updateCalcDataToTemp() {
        // Without cache mode drawing reads the cache side directly, so no update is needed.
        if (!useCacheMode) {
            return;
        }
        this.vertexSwap.update();
        this.textureSwap.update();
        this.countSwap.update();
        this.indexSwap.update();
        this.spriteCountSwap.update();
    }

    @Override
    @RenderThread
    public void updateDataToDraw(SpriteRenderBuffer renderBuffer) {
        // The buffer decides which side to read from this object's mode.
        renderBuffer.fillRendData(this);
    }

}
