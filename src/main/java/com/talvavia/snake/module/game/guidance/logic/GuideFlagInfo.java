/*
 * Animates a flag sprite that marks the guide mode's target and scatters sweets around it through
 * GuideSweetFactory. checkNode must run before the other methods: it builds the sprite once, loads
 * the frame textures, places the flag and scatters the first batch. After that, checkPoint moves
 * the flag when a given point gets close enough, and draw cycles the frames; all of them share the
 * x and y fields.
 */
package com.talvavia.snake.module.game.guidance.logic;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.guidance.logic.food.GuideSweetFactory;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.Random;

public class GuideFlagInfo {
    /**
     * Number of draw calls each animation frame stays on screen; the 30 frames loop every 90
     * calls.
     */
    private static final float TIME_COUNT = 3;
    /**
     * Offsets, in GL units, from the reached point to the next flag position.
     */
    private static final float minY = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(100));
    private static final float minX = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(200));
    /**
     * Taken off the half diagonal in checkPoint, so a point must come this far inside that radius
     * to count.
     */
    private static final float checkDis = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(15));
    private float x;
    private float y;

    private Sprite node;
    private int[] resTextureId;
    private float regionW = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(50));
    private float region2W = regionW * 2;
    private float bitWidth = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(77));
    private float bitHeight = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(77));
    private int rate = 1;
    private Random random = new Random();
    private int textureIndex = 0;
    private int delayCount = 0;

    /**
     * rate flips after each move, so the flag alternates sides. The first call with (0, 0) gives
     * (minX, minY) and sets rate to -1, so a later move from (a, b) lands at (a - minX, b - minY).
     */
    private void initPosition(float fromX , float fromY){
        x = fromX + minX * rate;
        y = fromY + minY * rate;
        updateVertex();
        rate *= -1;
    }


    private int[] resId = {
            R.drawable.flag_00000, R.drawable.flag_00001, R.drawable.flag_00002, R.drawable.flag_00003,
            R.drawable.flag_00004, R.drawable.flag_00005, R.drawable.flag_00006, R.drawable.flag_00007,
            R.drawable.flag_00008, R.drawable.flag_00009, R.drawable.flag_000010, R.drawable.flag_000011,
            R.drawable.flag_000012, R.drawable.flag_000013, R.drawable.flag_000014, R.drawable.flag_000015,
            R.drawable.flag_000016, R.drawable.flag_000017, R.drawable.flag_000018, R.drawable.flag_000019,
            R.drawable.flag_000020, R.drawable.flag_000021, R.drawable.flag_000022, R.drawable.flag_000023,
            R.drawable.flag_000024, R.drawable.flag_000025, R.drawable.flag_000026, R.drawable.flag_000027,
            R.drawable.flag_000028, R.drawable.flag_000029
    };

    private void initResTextureId() {
        resTextureId = new int[resId.length];
        for (int i = 0; i < resId.length; i++) {
            resTextureId[i] = TextureLoader.getGlTextureIdFromRes(resId[i]);
        }
    }

    /**
     * Writes one quad centered on (x, y) as four corners of three floats each: top-left,
     * bottom-left, bottom-right, top-right, all at z = 1.
     */
    private void updateVertex() {

        node.setSpriteCount(1);
        float[] vertex = node.getVertexArray();

        float halfWidth = bitWidth / 2f;
        float halfHeight = bitHeight / 2f;

        vertex[0] = x - halfWidth;
        vertex[1] = y + halfHeight;
        vertex[2] = 1f;

        vertex[3] = x - halfWidth;
        vertex[4] = y - halfHeight;
        vertex[5] = 1f;

        vertex[6] = x + halfWidth;
        vertex[7] = y - halfHeight;
        vertex[8] = 1f;

        vertex[9] = x + halfWidth;
        vertex[10] = y + halfHeight;
        vertex[11] = 1f;

        node.refreshVertexBuffer();
        node.setDefaultTextureCood();
    }

    public void checkNode(GLEngine gameEngine,GuideSweetFactory sweetFactory) {

        // Only the first call sets things up; later calls return at once while the sprite exists.
        if (node != null) {
            return;
        }
        node = gameEngine.createSprite(false);
        node.setSpriteCount(1);

        initResTextureId();

        bitWidth = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(77));
        bitHeight = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(77));
        initPosition(0, 0);
        createFlag(sweetFactory);
    }


    /**
     * The threshold is the quad's half diagonal minus checkDis, which is about 54.4 dp minus 15 dp
     * for the 77 dp square. A hit moves the flag relative to the given point, not relative to its
     * old spot.
     */
    public boolean checkPoint(float fromX,float fromY){
        if((float) Math.sqrt((fromX-x)*(fromX-x) + (fromY-y)*(fromY-y)) <= (float) Math.sqrt(bitWidth/2f*bitWidth/2f
            +bitHeight/2f*bitHeight/2f) - checkDis){
            initPosition(fromX, fromY);
            return true;
        }
        return false;
    }

    public void createFlag(GuideSweetFactory sweetFactory){
        float pRandomX;
        float pRandomY;
        // Each of the 20 sweets gets an offset drawn uniformly from [-regionW, regionW) on each
        // axis, so all of them fall in a 100 dp square around the flag.
        for (int i = 0; i < 20; i++) {
            pRandomX = random.nextFloat() * (region2W) - regionW;
            pRandomY = random.nextFloat() * (region2W) - regionW;
            sweetFactory.create(x + pRandomX ,y + pRandomY);
        }
    }


    public void draw(GLEngine glEngine){

        // The index advances on every third call and wraps to 0 after the last frame.
        delayCount++;
        if(delayCount >= TIME_COUNT){
            textureIndex ++;
            delayCount = 0;
        }
        if(textureIndex >= resTextureId.length){  //循环播放
            textureIndex = 0;
        }

        node.drawSelf(resTextureId[textureIndex]);

    }

    public float getX(){
        return x;
    }

    public float getY(){
        return y;
    }
}
