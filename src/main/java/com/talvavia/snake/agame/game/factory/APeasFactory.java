/*
 * Keeps a field of food pellets on the map, each registered with the collision core. Every eaten
 * pellet is replaced at once, so pellets in state 1 stay at peas_food_count. onDraw runs each
 * frame: it packs visible pellets into the shared multiNode vertex array and moves eaten pellets
 * toward their eater. When that animation ends, onDraw drops the pellet from peasInfos, keyed by
 * info.key, and returns it to the recycler that addPeas draws from.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APeasInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Random;

public class APeasFactory extends ABaseFactory implements ACollisionInfo.PassivityRemoveListener {
    private final int[] peasResIds = new int[]{
            R.drawable.node_oceans_1,
            R.drawable.node_oceans_2,
            R.drawable.node_oceans_3,
            R.drawable.node_oceans_4,
            R.drawable.node_oceans_5,
            R.drawable.node_oceans_6,
            R.drawable.node_oceans_7,
            R.drawable.node_oceans_8,
    };
    /**
     * Filled in the constructor in the same order as peasResIds, so index i of each array refers
     * to the same image.
     */
    private int[] peasTextureIds = new int[peasResIds.length];
    private SparseArray<APeasInfo> peasInfos = new SparseArray<APeasInfo>();
    private int peasZorderMod = 0;
    /**
     * A reused list that holds pellets whose animation ended. They are removed after the loop so
     * that valueAt indices stay valid while it runs.
     */
    private ArrayList<APeasInfo> tmpToRemoved;


    public APeasFactory(AGameRender gameRender) {
        super(gameRender);
        tmpToRemoved = new ArrayList<APeasInfo>();

        for (int i = 0; i < peasTextureIds.length; i++) {
            peasTextureIds[i] = TextureLoader.getGlTextureIdFromRes(peasResIds[i]);
        }

        for (int i = 0; i < AGameConfig.peas_food_count; i++) {
            addPeas();
        }
    }

    public void addPeas() {
        APeasInfo info = (APeasInfo) popFromRecycler();

        Random random = ARandomUtil.random;
        info.x = random.nextDouble() * AGameConfig.map_width + AGameConfig.map_left;
        info.y = random.nextDouble() * AGameConfig.map_height + AGameConfig.map_bottom;
        info.r = 0.015;
        // Clamping keeps the whole 0.015 radius inside the map. A sample that lands exactly on
        // map_left is moved to map_left + 0.015.
        info.x = AMathUtil.forceInRange(info.x, AGameConfig.map_left + 0.015, AGameConfig.map_right - 0.015);
        info.y = AMathUtil.forceInRange(info.y, AGameConfig.map_bottom + 0.015, AGameConfig.map_top - 0.015);
        // Texture slots are assigned in a cycle. With 8 textures, the 1st and 9th pellets both get
        // z 0.
        info.z = (peasZorderMod++) % peasTextureIds.length;
        info.type = 2;
        info.passivityRemoveListener = this;
        info.calcMorton();
        info.updateVertexBySize(0.0375);

        peasInfos.put(info.key, info);
        gameRender.collisionCore.addCollision(info);
    }

    @Override
    protected void onDraw() {
        // The count is first set to every pellet. It is lowered to the number actually drawn after
        // culling.
        gameRender.multiNode.setSpriteCount(peasInfos.size());

        float[] verticesBuffer = gameRender.multiNode.getVertexArray();

        int nowVertexIndex = 0;
        int spriteCount = 0;

        if (!tmpToRemoved.isEmpty()) {
            tmpToRemoved.clear();
        }

        for (int i = 0; i < peasInfos.size(); i++) {
            APeasInfo info = peasInfos.valueAt(i);
            // Status 1 is a live pellet drawn from its cached vertices. Status 2 is an eaten
            // pellet, set in onPassivityRemoved.
            if (info.status == 1) {
                double drawSize = info.r * 2.5;

                if (!isNeedCropPoint(info.x, info.y, drawSize)) {
                    // each sprite occupies 12 floats in the vertex array
                    for (int j = 0; j < 12; j++) {
                        verticesBuffer[nowVertexIndex + j] = info.vertex[j];
                    }
                    nowVertexIndex += 12;
                    spriteCount += 1;
                }

            } else if (info.status == 2) {

                info.animFrameCur++;
                // With setAnim(10), the pellet is drawn while animFrameCur is up to 10. It is
                // queued for removal on the frame where the counter exceeds 10.
                if (info.animFrameCur > info.animFrameCount) {
                    tmpToRemoved.add(info);
                    continue;
                }

                double x = info.getAnimXLinear();
                double y = info.getAnimYLinear();

                double drawSize = info.r * 2.5;

                if (!isNeedCropPoint(x, y, drawSize)) {

                    // The vertices are rebuilt every frame because the animated position changes.
                    // The texture slot z is passed through as a float.
                    VertexUtils.updateVertexBySize(verticesBuffer, nowVertexIndex, x, y, drawSize, drawSize, (float) info.z);

                    nowVertexIndex += 12;
                    spriteCount += 1;
                }
            }
        }

        if (!tmpToRemoved.isEmpty()) {
            for (int i = 0; i < tmpToRemoved.size(); i++) {
                APeasInfo toRemove = tmpToRemoved.get(i);
                peasInfos.remove(toRemove.key);
                pushToRecycler(toRemove);
            }
        }

        // When nothing is visible, the buffer refresh and the draw call are skipped.
        if (spriteCount > 0) {
            gameRender.multiNode.setSpriteCount(spriteCount);
            gameRender.multiNode.refreshVertexBuffer();
            gameRender.multiNode.setDefaultTextureCood();
            gameRender.multiNode.drawSelf(peasTextureIds);
        }
    }

    @Override
    public void onPassivityRemoved(ACollisionInfo info, ACollisionInfo beRemoveInfo) {
        APeasInfo info1 = (APeasInfo) beRemoveInfo;
        info1.status = 2;
        info1.setAnim(10);
        info1.setAnimXYLinear(info.x, info.y);
        addPeas();
    }

    @Override
    public void reset() {
        for (int i = 0; i < peasInfos.size(); i++) {
            pushToRecycler(peasInfos.valueAt(i));
        }
        peasInfos.clear();
        for (int i = 0; i < AGameConfig.peas_food_count; i++) {
            addPeas();
        }
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        // Supplies the concrete type that addPeas casts the result of popFromRecycler to.
        return (T) new APeasInfo();
    }
}
