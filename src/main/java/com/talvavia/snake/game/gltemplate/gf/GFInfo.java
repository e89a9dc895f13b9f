/*
 * Lays out a popup made of three quads: a background, an emoji and an animated audio icon. The
 * emoji and audio transforms are created from the background transform. onFrame advances a frame
 * counter, which drives a pop-in scale on the background and places it. The setVertex methods then
 * write each quad's corners into a shared vertex array, and setAudioVertex also uses the counter
 * to pick the audio icon's atlas frame. reset restarts the animation.
 */
package com.talvavia.snake.game.gltemplate.gf;

import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTransform;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;

/**
 * 三个物体，之间的关系
 */
public class GFInfo {
	public int frameCount;
	public GLTransform transformBg;
	public GLTransform transformEmoji;
	public GLTransform transformAudio;
	private static float sAudioIconSize = 0.096f;

    /**
     * Frame thresholds for the pop-in: the scale grows until frame 9, eases back until 14, and
     * settles until 19.
     */
    private static int step1 = 9;
    private static int step2 = 14;
    private static int step3 = 19;

	public GFInfo(float w, float h) {
		transformBg = new GLTransform();
		transformEmoji = new GLTransform(transformBg);
		transformAudio = new GLTransform(transformBg);

		transformBg.setAnchor(0f, 0.176f);
		transformBg.setSize(w, h);
		// With w = 1 and h = 0.5, the emoji is 0.45 square and placed at (0.6, 0.275).
		float emojiSize = 0.9f * h;
		transformEmoji.setSize(emojiSize, emojiSize);
		transformEmoji.setPoint(0.6f * w, 0.55f * h);

		transformAudio.setSize(sAudioIconSize, sAudioIconSize);
		transformAudio.setPoint(0.83f * w, 0.12f * h);
	}

	public void onFrame(float l, float t, float scale) {
		frameCount++;

		float frameScale = 1.0f;
		// Frame 4 gives 4/9 × 1.05 ≈ 0.467. Frame 11 gives 1.05 − 2/5 × 0.07 = 1.022. From frame
		// 19 on, the scale stays at 1.0.
		if (frameCount < step1) {
			// 0 -> 1.05
			frameScale = (1f * frameCount / (step1)) * 1.05f;
		} else if (frameCount < step2) {
			// 1.05 -> 0.98
			frameScale = 1.05f - ((1f * (frameCount - step1) / (step2 - step1))) * 0.07f;
		} else if (frameCount < step3) {
			// 0.98 -> 1
			frameScale = 0.98f + (1f * (frameCount - step2) / (step3 - step2)) * 0.02f;
		}

		transformBg.setScale(frameScale * scale);
		transformBg.setPoint(l, t);
	}

	public void setAudioVertex(float[] collect, float textureArray[], int vertexOffset, int textureOffset, int texIndex, AtlasTextureCache textureCache) {
		setVertex(collect, vertexOffset,
				transformAudio, texIndex);
		// The atlas frame cycles through 1 to 15, changing every 4 frames. Frame 59 gives 59/4 =
		// 14, so frame 15; frame 60 wraps back to frame 1.
		VertexUtils.updateTextureCoord(textureArray, textureOffset,
				textureCache.getByFormat(frameCount / 4 % 15 + 1));
	}

    public void setVertex(float[] collect, int vertexOffset) {
		setVertex(collect, vertexOffset, 2);
    }

    /**
     * Writes two quads of 12 floats each: the background, with texture index 1, at vertexOffset,
     * and the emoji at vertexOffset + 12. The caller's array therefore needs 24 floats from the
     * offset.
     */
    public void setVertex(float[] collect, int vertexOffset, int emojiIndex) {
		setVertex(collect, vertexOffset,
				transformBg, 1);

		setVertex(collect, vertexOffset + 12,
				transformEmoji, emojiIndex);
    }

	/**
	 * Writes corners in the order left-top, left-bottom, right-bottom, right-top. Each corner gets
	 * x, y and the texture index as its third float.
	 */
	private void setVertex(float[] collect, int vertexOffset,
						   GLTransform info, int textureIndex) {
		collect[vertexOffset + 0] = info.getLeft();
		collect[vertexOffset + 1] = info.getTop();
		collect[vertexOffset + 2] = textureIndex;

		collect[vertexOffset + 3] = info.getLeft();
		collect[vertexOffset + 4] = info.getBottom();
		collect[vertexOffset + 5] = textureIndex;

		collect[vertexOffset + 6] = info.getRight();
		collect[vertexOffset + 7] = info.getBottom();
		collect[vertexOffset + 8] = textureIndex;

		collect[vertexOffset + 9] = info.getRight();
		collect[vertexOffset + 10] = info.getTop();
		collect[vertexOffset + 11] = textureIndex;
	}

    public void reset() {
        frameCount = 0;
    }
}
