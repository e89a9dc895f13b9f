/*
 * Applies terrain effects to a snake whose point lies inside a terrain's rectangle. The rectangle
 * spans rw and rh on each side of the terrain centre. resolveCollision writes the marsh rates for
 * terrain types 1 and 2 and leaves them untouched for any other type.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.core.ASkillBuffInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.ATerrainInfo;

public class ACollisionTerrain implements ACollisionInterface {

    private ARect tmpRect;

    public ACollisionTerrain() {
        this.tmpRect = new ARect();
    }

    @Override
    public boolean isCollision(ACollisionInfo info1, ACollisionInfo info2) {
        ATerrainInfo terrainInfo = (ATerrainInfo) info2;

        // Note 注意点: 参数x，y是地形的中心点的坐标
        tmpRect.set(
                terrainInfo.x - terrainInfo.rw, terrainInfo.y + terrainInfo.rh,
                terrainInfo.x + terrainInfo.rw, terrainInfo.y - terrainInfo.rh
        );
        // Edges count as inside. A terrain with zero or negative rw or rh never matches, because
        // ARect.contains rejects empty rectangles.
        return tmpRect.contains(info1.x, info1.y);
    }

    @Override
    public int resolveCollision(ACollisionInfo info1, ACollisionInfo info2) {
        ATerrainInfo terrainInfo = (ATerrainInfo) info2;

        if(terrainInfo.terrainType == 1) {

            ASkillBuffInfo skillBuffInfo = info1.snakeInfo.skillBuffInfo;
            // Type 1 halves both the speed rate and the turning rate and sets the drop rate to 1.
            skillBuffInfo.marsh_speed_rate = 0.5;
            skillBuffInfo.marsh_angle_rate = 0.5;
            skillBuffInfo.marsh_drop_rate = 1;

        } else if(terrainInfo.terrainType == 2) {

            ASkillBuffInfo skillBuffInfo = info1.snakeInfo.skillBuffInfo;
            // Type 2 sets a negative speed rate, leaves turning at 1.0 and doubles the drop rate
            // to 2.
            skillBuffInfo.marsh_speed_rate = -0.5;
            skillBuffInfo.marsh_angle_rate = 1.0;
            skillBuffInfo.marsh_drop_rate = 2;

        }
        // Always returns 0, for either terrain type.
        return 0;
    }
}
