/*
 * Draws the speed-boost markers along a snake. A private draw takes every addStep-th point,
 * starting at startIndex + offset, writes one quad per chosen point into the MultiSprite and draws
 * it with one of the speed textures. The offset moves forward one point every offsetStep × step
 * calls and wraps at addStep, so calling it each frame makes the markers crawl along the body. The
 * counters live in the instance, so each snake needs its own renderer. The public overloads only
 * choose the step sizes and the texture level.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.source.texture.TextureContacts;

import java.util.ArrayList;

public class DefaultSpeedRender {

    /**
     * Marker width is scale times this; the height follows the texture's aspect ratio.
     */
    private final static float SCALE_RATE = 1.5f;
    private final static int SPEED_UP_OFFSET_STEP = 3;         // 控制加速的offset的步长
    private final static int SPEED_UP_COUNT_STEP = 7;          // 控制加速节之间的间隔（乘以 step）
    private int startIndex = 1;
    private int offset = 0;
    private int speedOffsetCount = 0;   // 渲染的次数
    private ArrayList<GLPoint> mPointArray = new ArrayList<>();
    private GLTexture[] speedTexture = TextureContacts.Speed.getSpeedTextures();
    private GLTexture currentTexture = speedTexture[0];

    public DefaultSpeedRender() {
    }

    public void draw(MultiSprite spirit, double scale, ArrayList<? extends GLPoint> allPoints) {
        // Uses step 1 and texture level 1, which is speedTexture[0].
        draw(spirit, scale, allPoints, 1);
    }

    public void draw(MultiSprite spirite, double scale, ArrayList<? extends GLPoint> allPoints, int step) {
        draw(spirite, scale, allPoints, SPEED_UP_COUNT_STEP, SPEED_UP_OFFSET_STEP, step, 1);
    }

    public void draw(MultiSprite spirite, double scale, ArrayList<? extends GLPoint> allPoints, int step, boolean needLight) {
        // needLight picks texture level 3 (speedTexture[2]); otherwise level 2 is used.
        draw(spirite, scale, allPoints, SPEED_UP_COUNT_STEP, SPEED_UP_OFFSET_STEP, step, needLight ? 3 : 2);
    }

    public void draw(MultiSprite spirit, double scale, ArrayList<? extends GLPoint> allPoints, int countStep, int offsetStep, int step, boolean needLight) {
        draw(spirit, scale, allPoints, countStep, offsetStep, step, needLight ? 3 : 2);
    }

    private void draw(MultiSprite spirit, double scale, ArrayList<? extends GLPoint> allPoints, int countStep, int offsetStep, int step, int texLevel) {

        // Short lists return before the counters move, so the animation pauses rather than
        // advancing.
        if (allPoints == null || allPoints.size() <= 3) return;

        // With the defaults and step 1, addStep is 7 and offsetC is 3: there is a marker every 7
        // points, it shifts one point every 3 calls, and the cycle repeats after 21 calls;
        // renderCount is size / addStep + 1, so 30 points give 5.
        int addStep = countStep * step;               // 控制加速节的数量
        int offsetC = offsetStep * step;               // 加速节的offset的频率   offset ++
        //（一节节的，向蛇后面平移）
        int renderCount = allPoints.size() / addStep + 1;
        speedOffsetCount += 1;
        if (speedOffsetCount >= offsetC) {
            offset += 1;
            speedOffsetCount = 0;
        }

        if (offset >= addStep) {
            offset = 0;
        }

        if (renderCount < 1) return;

        mPointArray.clear();
        int lastIndex = allPoints.size();
        // Example: offset 2 with 30 points picks indices 3, 10, 17 and 24, and 31 is past the end,
        // so 4 markers are drawn although renderCount allows 5.
        int index = startIndex + offset;
        int cnt = 1;
        while (index <= lastIndex - 1 && cnt <= renderCount) {
            GLPoint point = allPoints.get(index);
            mPointArray.add(point);
            index += addStep;
            cnt++;
        }

        int pointCount = mPointArray.size();
        spirit.setSpriteCount(pointCount);
        float[] vertex = spirit.getVertexArray();
        // This is set before getSpeedH, which reads this texture's aspect ratio; texLevel - 1 must
        // be a valid slot of speedTexture.
        currentTexture = speedTexture[texLevel - 1];

        double relativeW = getSpeedW(scale);
        double relativeH = getSpeedH(scale);

        int vertexOffSet = 0;
        for (int i = 0; i < pointCount; i++) {
            GLPoint point = mPointArray.get(i);
            VertexUtils.updateVertexByDirection(vertex, vertexOffSet
                    , (float) point.getX(), (float) point.getY()
                    , relativeW, relativeH, point.dir, texLevel);
            // Each sprite takes 12 floats of the vertex array.
            vertexOffSet += 12;
        }
        spirit.refreshVertexBuffer();
        spirit.setDefaultTextureCood();

        spirit.drawSelf(speedTexture);
    }

    private double getSpeedH(double scale) {
        // Width times height / width of the current texture, so scale 2 with a 64 × 32 texture
        // gives 3 × 1.5.
        return scale * SCALE_RATE / currentTexture.getWidth() * currentTexture.getHeight();
    }

    private double getSpeedW(double scale) {
        return scale * SCALE_RATE;
    }
}
