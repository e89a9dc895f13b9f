/*
 * Floating "+N" score label built from per-character font glyphs. setUnitSize fixes the glyph size
 * and overlap, and setNum then picks glyphs and computes the half-width r. refreshFrame advances
 * the fade and growth, and updateData writes one quad per glyph into shared vertex and texture
 * arrays. setUnitSize must come before setNum, because the width uses rw and offset.
 */
package com.talvavia.snake.module.gameSingle.animInfo.bonus;

import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.score.BNumFont;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.score.BNumFontUtils;

import java.util.ArrayList;
import java.util.List;

public class BNumInfo {
    public int frameIndex;
    public int frameCount = 66;
    public float alpha;
    public float scale = 1;

    public float x, y, z, r;

    public float rw, rh;
    private float halfRh;

    private float offset;

    private List<BNumFont> numFont = new ArrayList<>();

    public void refreshFrame() {
        // Frames 0..11 fade in. Frames 12..42 grow the scale by 0.01 per frame, reaching 1.3 at
        // frame 42. After frame 42, alpha falls as (66 - frame)/24; for example, frame 54 gives
        // 0.5.
        if (frameIndex >= 0 && frameIndex < 12) {
            alpha = frameIndex * 1.0f / 12;
        } else if (frameIndex < 12 || frameIndex > 42) {
            alpha = (66 - frameIndex) * 1.0f / 24;
        } else {
            float offset = frameIndex - 12;
            scale = 1 + offset * 0.3f / 30;
        }
        frameIndex++;
    }

    public void reset() {
        x = y = z = r = (float) (alpha = 0);
        scale = 1;
        frameIndex = 0;
        frameCount = 66;
        rw = rh = halfRh = offset = 0;
        numFont.clear();
    }

    public void setNum(boolean forGold, int num) {
        numFont.clear();
        String str = "+" + num;
        float rr = 0;
        for (int i = 0; i < str.length(); i++) {
            String subStr = String.valueOf(str.charAt(i));

            BNumFont font = BNumFontUtils.getFont(forGold, subStr);
            numFont.add(font);
            // The width sums each glyph's rw times its rate, and r is half of that minus the
            // overlaps. For example, "+12" with rate 1 and rw 10 gives 30 - 3 * 2 = 24, so r = 12.
            rr += rw * font.rate;
        }
        r = (rr - offset * (str.length() - 1)) * 0.5f;
    }

    public void setUnitSize(float rw, float rh) {
        this.rw = rw;
        this.rh = rh;
        halfRh = 0.5f * rh;
        offset = rw * 0.3f;
    }

    public boolean isOverFrame() {
        return frameIndex > frameCount;
    }

    public int updateData(float[] vertexData, float[] textureData, int vertexOffset, int textureOffset) {
        int count = numFont.size();
        // Starts at the left edge x - r*scale. Each glyph is centered hw to the right of the
        // cursor, and the cursor then advances by the glyph width minus the scaled overlap, which
        // matches r.
        float startX = (x - r * scale);
        for (int i = 0; i < count; i++) {
            BNumFont font = numFont.get(i);
            float hw = 0.5f * font.rate * rw * scale;
            VertexUtils.updateVertexBySize(vertexData, vertexOffset,
                    startX + hw, y,
                    hw, halfRh * scale, z + alpha);
            VertexUtils.updateTextureCoord(textureData, textureOffset,
                    font.start_t, 0,
                    font.end_t, 1);
            // Each glyph writes 12 vertex floats and 8 texture floats; the returned count tells
            // the caller how many glyphs were written.
            vertexOffset += 12;
            textureOffset += 8;
            startX += 2 * hw - offset * scale;
        }

        return count;
    }

    public int getNumLength() {
        return numFont.size();
    }
}
