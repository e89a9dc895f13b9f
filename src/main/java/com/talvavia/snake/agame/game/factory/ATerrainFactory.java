/*
 * Spawns and expires ice and marsh patches whose mix depends on the current collision turn.
 * refreshTerrain finds the rule for that turn in refreshRules. If both weights are zero it spawns
 * nothing; otherwise it places terrain_create_count patches at random inside the map, choosing ice
 * or marsh for each by weight. step counts each patch up from a random negative delay, adds it to
 * collision when its counter reaches 1, and removes and recycles it after animFrameCount frames.
 * onDraw batches all visible, started patches into one multi-texture draw.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ATerrainInfo;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.agame.game.util.ASearchFormUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class ATerrainFactory extends ABaseFactory {
    /**
     * frame is a collision-turn threshold. Only the ratio of the two weights matters when choosing
     * a type.
     */
    public static class RefreshRule{
        public int frame;
        public double iceWeight;
        public double marshWeight;

        public RefreshRule(int frame, double iceWeight, double marshWeight) {
            this.frame = frame;
            this.iceWeight = iceWeight;
            this.marshWeight = marshWeight;
        }
    }
    private static ArrayList<RefreshRule> refreshRules = new ArrayList<RefreshRule>();
    static {
        // A rule with both weights zero makes refreshTerrain return without spawning.
        refreshRules.add(new RefreshRule(0, 0, 0));
        refreshRules.add(new RefreshRule(60*60, 0, 0));
        refreshRules.add(new RefreshRule(60*60*2, 0, 0));
        refreshRules.add(new RefreshRule(60*60*3, 0, 0));
        // Weights 100:0 give ice every time. The next rule, 80:20, gives ice with chance 0.8.
        refreshRules.add(new RefreshRule(60*60*4, 100, 0));
        refreshRules.add(new RefreshRule(60*60*5, 80, 20));
        refreshRules.add(new RefreshRule(60*60*6, 50, 50));
        refreshRules.add(new RefreshRule(60*60*7, 50, 50));
        refreshRules.add(new RefreshRule(60*60*8, 50, 50));
        refreshRules.add(new RefreshRule(60*60*9, 50, 50));
        refreshRules.add(new RefreshRule(60*60*10, 50, 50));
    }

    /**
     * Written into each patch's z and passed as the vertex z in onDraw.
     */
    private final int ZORDER_ICE = 1;
    private final int ZORDER_MARSH = 2;

    private int[] terrainResIds = new int[]{
            R.drawable.agame_terrain_ice_4x4,
            R.drawable.agame_terrain_marsh_4x4
    };

    private int[] terrainTextureIds = new int[terrainResIds.length];

    private SparseArray<ATerrainInfo> terrainInfos = new SparseArray<ATerrainInfo>();
    private ARect tmpRect = new ARect();

    public ATerrainFactory(AGameRender gameRender) {
        super(gameRender);

        for (int i = 0; i < terrainTextureIds.length; i++) {
            terrainTextureIds[i] = TextureLoader.getGlTextureIdFromRes(terrainResIds[i]);
        }
    }

    @Override
    protected void onDraw() {
        gameRender.multiNode.setSpriteCount(terrainInfos.size());
        float[] vertexArray = gameRender.multiNode.getVertexArray();
        ATerrainInfo terrainInfo;
        int vertexIndex = 0;
        int count = 0;
        for (int i = 0; i < terrainInfos.size(); i++) {
            terrainInfo = terrainInfos.valueAt(i);
            // Culling uses the larger half-size. Patches with animFrameCur <= 0 are still in their
            // start delay and are not drawn.
            if(!isNeedCropPoint(terrainInfo.x, terrainInfo.y, Math.max(terrainInfo.rw, terrainInfo.rh)) &&
                    terrainInfo.animFrameCur > 0) {
                VertexUtils.updateVertexBySize(vertexArray, vertexIndex, terrainInfo.x, terrainInfo.y, terrainInfo.rw, terrainInfo.rh, (float) terrainInfo.z);
                vertexIndex += 12;
                count++;
            }
        }

        if(count > 0) {
            gameRender.multiNode.setSpriteCount(count);
            gameRender.multiNode.refreshVertexBuffer();
            gameRender.multiNode.setDefaultTextureCood();
            gameRender.multiNode.drawSelf(terrainTextureIds);
        }
    }

    public void refreshTerrain() {
        // The search is given frame minus collisionTurn for each rule.
        int ruleIndex = ASearchFormUtil.index(refreshRules, value -> value.frame - gameRender.collisionTurn);
        RefreshRule rule = refreshRules.get(ruleIndex);
        // This return also prevents the 0/0 division in the type choice below.
        if(rule.iceWeight == 0 && rule.marshWeight == 0) return;

        int count = AGameConfig.terrain_create_count(gameRender.collisionTurn);
        double rw, rh;
        for (int i = 0; i < count; i++) {
            // Half-sizes fall in [0.25, 0.5): (0.5 + [0, 0.5)) / 2.
            rw = (0.5 + ARandomUtil.random.nextDouble() * 0.5) / 2;
            rh = (0.5 + ARandomUtil.random.nextDouble() * 0.5) / 2;

            AGameConfig.mapRect.copyTo(tmpRect);
            // The centre is drawn from the map shrunk by the patch's own half-sizes.
            tmpRect.inset(rw, rh);

            ATerrainInfo terrainInfo = popFromRecycler();
            terrainInfo.x = tmpRect.randomX();
            terrainInfo.y = tmpRect.randomY();
            terrainInfo.r = Math.max(rw, rh);
            terrainInfo.rw = rw;
            terrainInfo.rh = rh;
            // Start delay of 0 to 299 frames. step only registers the patch once the counter
            // climbs to 1.
            terrainInfo.animFrameCur = -ARandomUtil.random.nextInt(60 * 5);
            // Once the counter passes 3300, step removes the patch.
            terrainInfo.animFrameCount = 60 * 55;
            terrainInfo.type = 512;

            terrainInfo.calcMorton();
            double r = ARandomUtil.random.nextDouble();
            // With weights 80:20 the threshold is 0.8, so r = 0.5 gives ice and r = 0.9 gives
            // marsh. With 100:0 the threshold is 1.0, and since nextDouble is below 1 the patch is
            // always ice.
            if(r <= rule.iceWeight / (rule.iceWeight + rule.marshWeight)){
                terrainInfo.terrainType = 1;
                terrainInfo.z = ZORDER_ICE;
            } else {
                terrainInfo.terrainType = 2;
                terrainInfo.z = ZORDER_MARSH;
            }

            terrainInfos.put(terrainInfo.key, terrainInfo);
        }
    }

    public void step() {
        ATerrainInfo terrainInfo;
        for (int i = 0; i < terrainInfos.size(); i++) {
            terrainInfo = terrainInfos.valueAt(i);
            terrainInfo.animFrameCur++;

            // Checking for exactly 1 adds the patch to collision once, at the end of its delay.
            if(terrainInfo.animFrameCur == 1) {
                gameRender.collisionCore.addCollision(terrainInfo);
            }

            if(terrainInfo.animFrameCur > terrainInfo.animFrameCount) {
                gameRender.collisionCore.removeCollision(terrainInfo);
                // removeAt shifts the later entries down, so i-- revisits this index and the next
                // patch is not skipped.
                terrainInfos.removeAt(i);
                pushToRecycler(terrainInfo);
                i--;
            }
        }
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new ATerrainInfo();
    }

    public boolean isNeedRefreshBatch() {
        // Always false for terrain.
        return false;
    }

    @Override
    public void reset() {
        // Only empties the map.
        terrainInfos.clear();
    }
}
