/*
 * Terrain patch with sizes rw and rh and a terrainType, ice or marsh by the constants; all three
 * are reset to 0 when pooled.
 */
package com.talvavia.snake.agame.game.point;

public class ATerrainInfo extends AAnimInfo {
    public static final int TERRAIN_TYPE_ICE = 1;
    public static final int TERRAIN_TYPE_MARSH = 2;
    public double rw;
    public double rh;
    public int terrainType;
    public ATerrainInfo(){
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        rw = 0;
        rh = 0;
        terrainType = 0;
    }
}
