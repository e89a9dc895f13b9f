/*
 * Groups dropped food and wreck food by the body skin of the snake that produced them, with one
 * GuideExtraInfo per skin. Both add methods create that entry on first use. Draws and mesh updates
 * visit every entry, and reset empties each entry while keeping the map keys.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideMeshUtil;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 记录特殊食物：尸体掉落、尸体分解
 */
public class GuideExtraFactory {

    // key:SnakeResInfo     value: ExtraInfo
    private HashMap<SnakeResInfo, GuideExtraInfo> extraMap = new HashMap<>();

    /**
     * 添加掉落食物
     */
    public void addDrop(GuideSnakeInfo snakeInfo, float x, float y){
        // The body skin is the key, so snakes sharing a skin share one texture set and one draw
        // call.
        SnakeResInfo snakeResInfo = snakeInfo.snakeAppear.getBodySkin();
        if(!extraMap.containsKey(snakeResInfo)){
            GuideExtraInfo extraInfo = new GuideExtraInfo(snakeResInfo);
            extraMap.put(snakeResInfo, extraInfo);
        }

        GuideExtraInfo extraInfo = extraMap.get(snakeResInfo);
        extraInfo.drop.addDrop(x, y);
    }

    /**
     * 蛇死亡尸体分解成食物
     */
    public ArrayList<GuideFoodInfo> addWrecks(GuideSnakeInfo snakeInfo){
        SnakeResInfo snakeResInfo = snakeInfo.snakeAppear.getBodySkin();
        if(!extraMap.containsKey(snakeResInfo)){
            GuideExtraInfo extraInfo = new GuideExtraInfo(snakeResInfo);
            extraMap.put(snakeResInfo, extraInfo);
        }

        GuideExtraInfo extraInfo = extraMap.get(snakeResInfo);
        // Breaks the body into wreck food using its length and point array, and returns the new
        // items.
        return extraInfo.wreck.addWrecks(snakeInfo.getLength(), snakeInfo.bodyInfo.pointArray);

    }

    public void drawExtra(MultiSprite sprite){
        Iterator<Map.Entry<SnakeResInfo, GuideExtraInfo>> it = extraMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<SnakeResInfo, GuideExtraInfo> entry = it.next();
            GuideExtraInfo extraInfo = entry.getValue();

            extraInfo.drawSelf(sprite);
        }
    }

    /**
     * Pushes every skin's wreck and drop items into the collision mesh: wrecks go to the wreck
     * mesh and drops go to the food mesh.
     */
    public void initExtraMesh(GuideMeshUtil meshUtil){
        Iterator<Map.Entry<SnakeResInfo, GuideExtraInfo>> it = extraMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<SnakeResInfo, GuideExtraInfo> entry = it.next();
            GuideExtraInfo extraInfo = entry.getValue();

            meshUtil.refreshWreckMesh(extraInfo.wreck.foodInfos);
            meshUtil.refreshFoodMesh(extraInfo.drop.foodInfos);
        }
    }


    /**
     * 回收内存
     */
    public void reset(){
        // Entries stay in the map, so later adds for a known skin reuse their lists and textures.
        Iterator<Map.Entry<SnakeResInfo, GuideExtraInfo>> it = extraMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<SnakeResInfo, GuideExtraInfo> entry = it.next();
            entry.getValue().reset();
        }
    }

}
