/*
 * Plays frame-by-frame sprite animations, at present only the crash effect, either at a fixed spot
 * or attached to a moving snake head. The 20 crash textures are loaded once in the constructor.
 * addFrameAnim then builds an entry from the pool through createByType and stores it by key.
 * onDraw draws each live entry with its own draw call on the single-sprite node. It drops and
 * recycles entries whose frame counter has passed their frame count.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.AFrameAnimInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.resource.loader.TextureLoader;

public class AFrameAnimFactory extends ABaseFactory{

    /**
     * Type code accepted by createByType; other values produce no animation.
     */
    public static final int Anim_Crash = 1;

    /**
     * Frame resources in playback order, 20 in all; initTextures maps them to GL texture ids at
     * the same indices.
     */
    private static final int[] crash_res_ids = new int[]{
            R.drawable.crash_0,
            R.drawable.crash_1,
            R.drawable.crash_2,
            R.drawable.crash_3,
            R.drawable.crash_4,
            R.drawable.crash_5,
            R.drawable.crash_6,
            R.drawable.crash_7,
            R.drawable.crash_8,
            R.drawable.crash_9,
            R.drawable.crash_10,
            R.drawable.crash_11,
            R.drawable.crash_12,
            R.drawable.crash_13,
            R.drawable.crash_14,
            R.drawable.crash_15,
            R.drawable.crash_16,
            R.drawable.crash_17,
            R.drawable.crash_18,
            R.drawable.crash_19,
    };

    private int[] crash_textureIds;

    /**
     * Live animations keyed by their pool key; onDraw removes entries in place while iterating.
     */
    private SparseArray<AFrameAnimInfo> frameAnimInfos = new SparseArray<>();

    public AFrameAnimFactory(AGameRender gameRender) {
        super(gameRender);
        initTextures();
    }

    private AFrameAnimInfo createByResIds(int[] textureResIds){
        AFrameAnimInfo frameAnimInfo = popFromRecycler();
        frameAnimInfo.setResIds(textureResIds);
        return frameAnimInfo;
    }

    private AFrameAnimInfo createByTextureIds(int[] textureIds){
        AFrameAnimInfo frameAnimInfo = popFromRecycler();
        frameAnimInfo.setTextureIds(textureIds);
        return frameAnimInfo;
    }

    /**
     * Returns null for an unknown type, which both addFrameAnim overloads treat as a no-op.
     */
    @Nullable
    private AFrameAnimInfo createByType(int type){
        AFrameAnimInfo frameAnimInfo = null;

        switch (type){
            case Anim_Crash:
                frameAnimInfo = createByTextureIds(crash_textureIds);
                frameAnimInfo.animFrameCount = 60;
                // The radius is given as 150 screen units and converted to GL space, so the effect
                // keeps a fixed on-screen size.
                frameAnimInfo.r = ACoordUtil.screenSize2GLSize(150);
                break;
        }

        return frameAnimInfo;
    }

    /**
     * Must finish before createByType runs, since crash entries share this array; the constructor
     * calls it first.
     */
    private void initTextures() {
        // 获取纹理ID
        crash_textureIds = new int[crash_res_ids.length];
        for(int index = 0 ; index < crash_textureIds.length ; ++index){
            int textureRes = crash_res_ids[index];
            crash_textureIds[index] = TextureLoader.getGlTextureIdFromRes(textureRes);
        }
    }

    /**
     * One sprite is drawn per animation: the shared vertex slot 0 is rebuilt and uploaded before
     * each draw, and the texture coordinates are set to the full texture once for all of them.
     */
    @Override
    protected void onDraw() {
        gameRender.singleNode.setSpriteCount(1);
        float[] vertexArray = gameRender.singleNode.getVertexArray();
        gameRender.singleNode.setDefaultTextureCood();
        for(int index = 0 ;  index < frameAnimInfos.size() ; ++index){
            AFrameAnimInfo frameAnimInfo = frameAnimInfos.valueAt(index);
            // Finished entries are removed and recycled; the index is stepped back because
            // removeAt shifts the next entry into this slot.
            if(frameAnimInfo.animFrameCur > frameAnimInfo.animFrameCount){
                frameAnimInfos.removeAt(index);
                pushToRecycler(frameAnimInfo);
                index--;
            } else{
                double x = frameAnimInfo.x;
                double y = frameAnimInfo.y;
                double r = frameAnimInfo.r;
                // An attached animation ignores its stored x and y and follows the snake's current
                // head each frame.
                if (frameAnimInfo.snakeInfo != null) {
                    ASnakeInfo snakeInfo = frameAnimInfo.snakeInfo;
                    APointInfo headPoint = snakeInfo.bodyInfo.getHeadPoint();
                    x = headPoint.x;
                    y = headPoint.y;
                }

                if(isNeedCropPoint(x,y,r)){
                    continue;
                }
                VertexUtils.updateVertexBySize(vertexArray,0,x,y,r,r,0);
                gameRender.singleNode.refreshVertexBuffer();
                gameRender.singleNode.drawSelf(frameAnimInfo.getCurrentTexture());
            }
        }
    }

    /**
     * Plays the animation at a fixed GL position.
     */
    public void addFrameAnim(double x,double y,int type){
        AFrameAnimInfo frameAnimInfo = createByType(type);
        if(frameAnimInfo == null){
            return;
        }
        frameAnimInfo.x = x;
        frameAnimInfo.y = y;
        frameAnimInfos.put(frameAnimInfo.key,frameAnimInfo);
    }


    /**
     * Plays the animation on a snake, tracking its head until the animation ends.
     */
    public void addFrameAnim(ASnakeInfo snakeInfo,int type){
        AFrameAnimInfo frameAnimInfo = createByType(type);
        if(frameAnimInfo == null){
            return;
        }
        frameAnimInfo.snakeInfo = snakeInfo;
        frameAnimInfos.put(frameAnimInfo.key,frameAnimInfo);
    }



    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T)new AFrameAnimInfo();
    }

    @Override
    public void reset() {
        frameAnimInfos.clear();
    }

}
