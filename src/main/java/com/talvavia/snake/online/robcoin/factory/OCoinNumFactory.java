/*
 * Draws floating "+N" number labels. addCoinNum files each label under its number in a SparseArray
 * of lists, taking the holder object from a capped recycle pool. draw renders one batch per
 * distinct number, using a texture that is built once per number and then cached. Each draw call
 * advances every label's animation and returns labels whose animation has ended to the pool in
 * that same pass, so draw is also what expires them.
 */
package com.talvavia.snake.online.robcoin.factory;

import android.graphics.Color;
import android.util.SparseArray;

import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLLabel;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class OCoinNumFactory {

    /**
     * Keyed by the number shown. A key's list can become empty and then stays in the array; draw
     * skips it because its count check finds nothing to draw.
     */
    private SparseArray<ArrayList<OCoinNumInfo>> coinNumInfosSparseArray = new SparseArray<>();

    private final SparseArray<GLTexture> numGlTextures = new SparseArray<>();
    private final ArrayList<OCoinNumInfo> recyclerPool = new ArrayList<>();
    /**
     * Once this many dead holders are pooled, further dead ones are dropped instead of kept.
     */
    private int maxPoolSize = 200;

    private GLLabel glLabel;

    public OCoinNumFactory() {
        this.glLabel = new GLLabel().setTextSize(ScreenUtil.dip2px(12.0F)).setTextColor(Color.parseColor("#ffb50c"));
    }

    private GLTexture createNumberTexture(int number) {

        String s = "+" + number;
        return glLabel.setText(s).buildTexture();
    }

    /**
     * A number's texture is built only on the first request. For example, the first draw of the
     * group for 5 builds the "+5" label texture, and later draws reuse it.
     */
    private GLTexture getTextureIdByNum(int number) {
        int i = numGlTextures.indexOfKey(number);
        if (i >= 0) {
            return numGlTextures.get(number);
        } else {
            GLTexture texture = createNumberTexture(number);
            numGlTextures.put(number, texture);
            return texture;
        }
    }

    /**
     * Takes from the end of the list so the removal shifts no elements.
     */
    private OCoinNumInfo popRecyclerPool() {
        int size = recyclerPool.size();
        if (size == 0) {
            return new OCoinNumInfo();
        } else {
            OCoinNumInfo info = recyclerPool.get(size - 1);
            recyclerPool.remove(size - 1);
            return info;
        }
    }

    public void addCoinNum(int num, double x, double y, double r) {
        ArrayList<OCoinNumInfo> coinNumInfos = coinNumInfosSparseArray.get(num);
        if (coinNumInfos == null) {
            coinNumInfos = new ArrayList<>();
            coinNumInfosSparseArray.put(num, coinNumInfos);
        }
        OCoinNumInfo info = popRecyclerPool();
        info.reset(num, x, y, r);
        coinNumInfos.add(info);
    }


    public void draw(Sprite frontSprite) {
        for (int m = 0; m < coinNumInfosSparseArray.size(); m++) {
            int size = coinNumInfosSparseArray.keyAt(m);
            ArrayList<OCoinNumInfo> coinNumInfos = coinNumInfosSparseArray.valueAt(m);
            GLTexture texture = getTextureIdByNum(size);

            // Sized for the whole list before dead entries are dropped, then reduced below once
            // the real count is known.
            frontSprite.setSpriteCount(coinNumInfos.size());

            float[] vertexArray = frontSprite.getVertexArray();
            int delCount = 0;
            int index = 0;
            Iterator<OCoinNumInfo> iterator = coinNumInfos.iterator();
            while (iterator.hasNext()) {
                OCoinNumInfo node = iterator.next();
                node.updateAlpha();
                if (!node.isAlive) {
                    delCount++;
                    iterator.remove();
                    pushRecyclerPool(node);
                    continue;
                }
                // Height is the radius and width keeps the label texture's aspect ratio: a 40x20
                // texture with r 10 gives sx 20 and sy 10.
                double sy = node.r;
                double sx = texture.getWidth() * node.r / texture.getHeight();

                VertexUtils.updateVertexBySize(vertexArray, index, node.x, node.y, sx, sy, node.z);
                // 12 vertex floats per quad
                index += 12;
            }

            // dead entries were already removed from the list above
            int curDrawCount = coinNumInfos.size();
            if (curDrawCount > 0) {
                if (delCount != 0) {
                    frontSprite.setSpriteCount(curDrawCount);
                }
                frontSprite.refreshVertexBuffer();
                frontSprite.setDefaultTextureCood();
                frontSprite.drawSelf(texture);
            }
        }
    }

    private void pushRecyclerPool(OCoinNumInfo info) {
        if (recyclerPool.size() < maxPoolSize) {
            recyclerPool.add(info);
        }
    }

}
