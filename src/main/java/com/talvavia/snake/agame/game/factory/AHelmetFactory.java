/*
 * Keeps a helmet sprite over the head of every living snake that has the helmet buff, and plays an
 * exit animation when the buff or the snake goes. update must run each tick: it reconciles helmets
 * with the snake list by the snake's key, moves each helmet to its snake's head, and steps the
 * statuses 1 (shown), 2 (exiting) and 3 (removed). onDraw only reads that state and draws all
 * helmets in one batch. Status 1 draws the first texture with a grow-and-settle scale, and status
 * 2 steps through the four exit textures.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ABodyInfo;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.AHelmetInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.resource.loader.TextureLoader;

public class AHelmetFactory extends ABaseFactory {

    /**
     * Value passed to the vertex builder for the shown helmet; exit frames use their texture index
     * plus one, so 1 matches helmetTextureIds[0].
     */
    private static final int HELMET_STATIC_TEXTURE_ID = 1;
    private int[] helmetResIds = new int[]{
            R.drawable.agame_helmet_anim_0,
            R.drawable.agame_helmet_anim_1,
            R.drawable.agame_helmet_anim_2,
            R.drawable.agame_helmet_anim_3
    };

    /**
     * GL texture ids for helmetResIds at the same indices, loaded once in the constructor.
     */
    private int[] helmetTextureIds;

    /**
     * Keyed by the owning snake's key, so each snake has at most one helmet.
     */
    private SparseArray<AHelmetInfo> helmetInfos = new SparseArray<>();

    public AHelmetFactory(AGameRender gameRender) {
        super(gameRender);
        helmetTextureIds = new int[helmetResIds.length];
        for(int i = 0 ;  i < helmetTextureIds.length ; ++i){
            helmetTextureIds[i] = TextureLoader.getGlTextureIdFromRes(helmetResIds[i]);
        }
    }



    /**
     * Sizes the batch for every helmet, skips culled ones and status 3, and then draws only the
     * sprites it actually filled.
     */
    @Override
    protected void onDraw() {
        gameRender.multiNode.setSpriteCount(helmetInfos.size());
        float[] vertexArray = gameRender.multiNode.getVertexArray();
        int spriteCount = 0;
        int vertexArrayStart = 0;
        for(int index = 0 ;  index < helmetInfos.size() ; ++index){
            AHelmetInfo helmetInfo = helmetInfos.valueAt(index);
            if(!isNeedCropPoint(helmetInfo)){
                if(helmetInfo.status == 1){
                    double widthScale = 1.0;
                    // Shown helmets pop in: the scale rises from 0 to 1.1 over frames 0 to 11,
                    // then eases back to 1.0 by frame 24. Examples: frame 6 gives 0.55, frame 18
                    // gives 1.1 - 0.05 = 1.05.
                    if(helmetInfo.animFrameCur < 12){
                        widthScale = 1.0 * helmetInfo.animFrameCur / 12 * 1.1;
                    }
                    if(helmetInfo.animFrameCur >= 12 && helmetInfo.animFrameCur < 24){
                        widthScale = 1.1 - 1.0 * (helmetInfo.animFrameCur - 12) / 12 * 0.1;
                    }
                    VertexUtils.updateVertexBySize(vertexArray,vertexArrayStart,helmetInfo.x,helmetInfo.y,helmetInfo.r * widthScale,helmetInfo.r * widthScale,HELMET_STATIC_TEXTURE_ID);
                } else if(helmetInfo.status == 2){
                    // Maps animation progress onto the 4 exit textures. Example: frame 13 of 24
                    // gives 0.54 * 4 = 2.17, so index 2, drawn with value 3.
                    double elapsePercent = helmetInfo.animFrameCur * 1.0 / helmetInfo.animFrameCount;
                    int helmetTextureRes = AMathUtil.forceInRange((int)(helmetTextureIds.length * elapsePercent),0,helmetTextureIds.length-1);
                    VertexUtils.updateVertexBySize(vertexArray,vertexArrayStart,helmetInfo.x,helmetInfo.y,helmetInfo.r,helmetInfo.r,helmetTextureRes + 1);
                } else{
                    // Any other status is skipped without using a vertex slot.
                    continue;
                }
                vertexArrayStart += 12;
                spriteCount++;
            }

        }
        if(spriteCount > 0){
            gameRender.multiNode.setSpriteCount(spriteCount);
            gameRender.multiNode.refreshVertexBuffer();
            gameRender.multiNode.setDefaultTextureCood();
            gameRender.multiNode.drawSelf(helmetTextureIds);
        }
    }


    /**
     * Runs in three passes: first mark every helmet removable, then clear the mark for the helmets
     * that should show, then advance the animation and position of each helmet, or retire it.
     */
    public void update(){

        // 初始状态
        for(int index = 0 ;  index < helmetInfos.size() ; ++index){
            AHelmetInfo helmetInfo = helmetInfos.valueAt(index);
            // Any helmet whose snake no longer qualifies keeps this mark and starts its exit
            // below.
            helmetInfo.needRemove = true;
        }

        // 更新 没有生成并且应该显示的头盔
        int size = gameRender.snakeFactory.allSnakes.size();
        for(int i = 0 ; i < size ; ++i){
            ASnakeInfo snakeInfo = gameRender.snakeFactory.allSnakes.get(i);
            // Only living snakes with the buff keep or get a helmet.
            if(snakeInfo.snakeStatus.isAlive && snakeInfo.skillBuffInfo.hasHelmet){
                AHelmetInfo helmetInfo = helmetInfos.get(snakeInfo.key);
                if(helmetInfo == null){
                    helmetInfo = popFromRecycler();
                    helmetInfo.status = 1;
                    helmetInfo.snakeInfo = snakeInfo;
                    helmetInfo.needRemove = false;
                    helmetInfos.put(snakeInfo.key,helmetInfo);
                } else{
                    helmetInfo.needRemove = false;
                    helmetInfo.status = 1;
                }
            }
        }

        // 队列更新需要显示or移除的头盔
        for(int index = 0 ;  index < helmetInfos.size() ; ++index){
            AHelmetInfo helmetInfo = helmetInfos.valueAt(index);

            // This is the first of two increments; helmets that stay also advance again after
            // repositioning, so they move two frames per update.
            helmetInfo.animFrameCur ++;
            
            if(helmetInfo.needRemove){
                // 需要删除
                if(helmetInfo.status == 1){
                    helmetInfo.status = 2;
                    helmetInfo.setAnim(24);
                }
            }

            if(helmetInfo.status == 2){
                if(helmetInfo.animFrameCur > helmetInfo.animFrameCount){
                    helmetInfo.status = 3;
                }
            }


            // Status 3 helmets are recycled at once; the index steps back because removeAt shifts
            // the next entry into this slot.
            if(helmetInfo.status == 3){
                helmetInfos.removeAt(index);
                pushToRecycler(helmetInfo);
                index--;
            } else{
                // 更新坐标
                ASnakeInfo snakeInfo = helmetInfo.snakeInfo;
                SnakeAppear snakeAppear = snakeInfo.snakeAppear;
                ABodyInfo bodyInfo = snakeInfo.bodyInfo;
                double helmetLen = snakeAppear.getHeadAnchorDy(bodyInfo.bodyGlWidth);
                ASnakePointInfo headPoint = bodyInfo.getHeadPoint();
                // Places the helmet helmetLen behind the head along its heading. Example: dir 0
                // and helmetLen 0.01 put it at headX - 0.01 with the same y.
                double x = headPoint.x - Math.cos(headPoint.dir) * helmetLen;
                double y = headPoint.y - Math.sin(headPoint.dir) * helmetLen;
                helmetInfo.x = x;
                helmetInfo.y = y;
                // The size follows the body width, so the helmet grows with the snake.
                helmetInfo.r = helmetInfo.snakeInfo.bodyInfo.bodyGlWidth * 2.2;
                helmetInfo.animFrameCur ++;
            }
        }
    }



    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new AHelmetInfo();
    }

    @Override
    public void reset() {
        helmetInfos.clear();
    }
}
