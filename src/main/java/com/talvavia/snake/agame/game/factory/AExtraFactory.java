/*
 * Spawns, animates and batch-draws the small drops left at a snake's tail and the wreck pieces
 * scattered along its body, grouped by body skin so each skin is drawn with its own texture set.
 * addDrop and addWreck take items from the base factory's two pools, register them with the
 * collision core and file them in a per-skin SkinDropInfo. When the collision core removes one
 * passively, onPassivityRemoved switches it to status 2 and starts a short flight toward the
 * collider. onDraw then advances those animations each frame, and it recycles an item only after
 * its frame counter passes the end.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ABodyInfo;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.ADropInfo;
import com.talvavia.snake.agame.game.point.AFoodInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.point.AWreckInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * Registers itself as the passive-removal listener on every item it creates, so collisions only
 * start the exit animation and onDraw finishes the removal.
 */
public class AExtraFactory extends ABaseFactory implements ACollisionInfo.PassivityRemoveListener {



    /**
     * Keyed by body skin id and filled lazily by getSkinDropInfo; each entry holds that skin's
     * live drops and wrecks, which onDraw draws as one batch.
     */
    private SparseArray<SkinDropInfo> skinDropInfos = new SparseArray<>();

    /**
     * Scratch list reused by onDraw, first for finished drops and then for finished wrecks; it is
     * cleared between the two phases, so each cast back to the concrete type matches the phase
     * that filled it.
     */
    private ArrayList<AFoodInfo> tmpToRemoved = new ArrayList<>();

    public AExtraFactory(AGameRender gameRender) {
        super(gameRender);
    }

    /**
     * Creates an entry on the first request for a skin id, loading its texture regions and z-order
     * settings once; later calls, including removals, reuse the cached entry.
     */
    private SkinDropInfo getSkinDropInfo(int skinId){
        SkinDropInfo dropInfo = skinDropInfos.get(skinId);
        if (dropInfo == null) {
            dropInfo = new SkinDropInfo();
            dropInfo.dropInfos = new SparseArray<>();
            dropInfo.wreckInfos = new SparseArray<>();
            ExtraTextureInfo extraTextureInfo = ExtraTextureManager.getExtraTextureInfo(GameSkinManager.getSkinWithRandom(skinId));
            dropInfo.textureIds = extraTextureInfo.getExtraTextures();
            dropInfo.setZOrder(extraTextureInfo.startZOrder,extraTextureInfo.zOrderStep);
            dropInfo.zorderDrop = extraTextureInfo.getDropZOrder();
            skinDropInfos.put(skinId,dropInfo);
        }
        return dropInfo;
    }

    /**
     * typeIndex counts from 1, and values past the region count fall back to the first region.
     * Example: with 3 regions, typeIndex 2 uses region[1] and typeIndex 5 uses region[0]. The
     * region's UVs go into the 8 floats starting at textureCoordStart.
     */
    private void refreshTextureCoord(SkinDropInfo dropInfo,int typeIndex,float[] textureCoords, int textureCoordStart) {
        GLTextureRegion[] textureRegion = dropInfo.textureIds;
        GLTextureRegion textureRegion1 = null;
        if(typeIndex > textureRegion.length){
            textureRegion1 = textureRegion[0];
        } else{
            textureRegion1 = textureRegion[typeIndex - 1];
        }
        VertexUtils.updateTextureCoord(
                textureCoords,
                textureCoordStart,
                textureRegion1.getU(),
                textureRegion1.getV(),
                textureRegion1.getU2(),
                textureRegion1.getV2(),
                textureRegion1.isRotate());
    }

    /**
     * Places one small drop at the snake's current tail point, using the snake's body skin, and
     * makes it collidable.
     */
    public void addDrop(ASnakeInfo info) {
        ABodyInfo bodyInfo = info.bodyInfo;
        APointInfo tailPoint = bodyInfo.getTailPoint();
        ADropInfo dropInfo = popFromRecycler();
        dropInfo.x = tailPoint.x;
        dropInfo.y = tailPoint.y;
        dropInfo.r = 0.015;
        dropInfo.type = 8;
        dropInfo.skinId = info.snakeAppear.getSnakeComponent().getBodySkinId();
        dropInfo.treeIndex = -1;
        dropInfo.calcMorton();
        dropInfo.passivityRemoveListener = this;
        // The prebuilt vertex array is what onDraw copies for idle (status 1) drops, so it must be
        // built here after x, y and r are set.
        dropInfo.updateVertexBySize(dropInfo.r);
        SkinDropInfo skinDropInfo = getSkinDropInfo(dropInfo.skinId);
        // Drops all share the skin's fixed drop z, which onDraw also passes to refreshTextureCoord
        // as the texture index.
        dropInfo.z = skinDropInfo.nextDropZorder();
        skinDropInfo.dropInfos.put(dropInfo.key, dropInfo);
        gameRender.collisionCore.addCollision(dropInfo);
    }

    /**
     * Scatters bodyCount wreck pieces, each near a randomly chosen body point, so long bodies
     * leave proportionally more pieces and several pieces may land near the same point.
     */
    public void addWreck(ASnakeInfo info) {
        int bodyCount = info.bodyInfo.getBodyCount();
        ArrayList<ASnakePointInfo> bodyInfos = info.bodyInfo.bodyInfos;
        for(int i = 0 ;  i < bodyCount ; ++i){
            Random random = ARandomUtil.random;
            // nextInt needs bodyInfos to be non-empty whenever bodyCount is above zero.
            int randomIndex = random.nextInt(bodyInfos.size());
            APointInfo head = bodyInfos.get(randomIndex);
            double x = head.x;
            double y = head.y;
            // Each axis gets an offset in [-0.02, 0.02); for example nextDouble 0.75 gives 0.04 *
            // 0.25 = 0.01.
            double deltaX = 0.04 * (random.nextDouble() - 0.5);
            double deltaY = 0.04 * (random.nextDouble() - 0.5);
            double targetX = x + deltaX;
            double targetY = y + deltaY;
            // Keeps the piece's centre at least its radius (0.04) inside the map edges, so it
            // never sticks out past the border.
            double finalTargetX = AMathUtil.forceInRange(targetX, AGameConfig.map_left + 0.04, AGameConfig.map_right - 0.04);
            double finalTargetY = AMathUtil.forceInRange(targetY, AGameConfig.map_bottom + 0.04, AGameConfig.map_top - 0.04);
            AWreckInfo wreckInfo = popFromRecyclerSecond();
            wreckInfo.x = finalTargetX;
            wreckInfo.y = finalTargetY;
            wreckInfo.r = 0.04;
            wreckInfo.type = 4;
            wreckInfo.skinId = info.snakeAppear.getSnakeComponent().getBodySkinId();
            wreckInfo.treeIndex = -1;
            wreckInfo.calcMorton();
            wreckInfo.passivityRemoveListener = this;
            SkinDropInfo skinDropInfo = getSkinDropInfo(wreckInfo.skinId);
            // Wrecks take z values in a rotating cycle, which also varies the texture each one
            // shows.
            wreckInfo.z = skinDropInfo.nextWreckZorder();
            skinDropInfo.wreckInfos.put(wreckInfo.key,wreckInfo);
            wreckInfo.updateVertexBySize(wreckInfo.r);
            gameRender.collisionCore.addCollision(wreckInfo);
        }
    }


    /**
     * Per skin, fills the shared multiNode arrays with 12 vertex floats and 8 texture floats per
     * visible item, advances exit animations, then issues one draw call for that skin.
     */
    @Override
    protected void onDraw() {
        for(int index = 0 ; index < skinDropInfos.size(); ++index){
            SkinDropInfo skinDropInfo = skinDropInfos.valueAt(index);
            int dropSize = skinDropInfo.dropInfos.size();
            int wreckSize = skinDropInfo.wreckInfos.size();
            // Sized to the upper bound first so the arrays fetched next can hold every item; the
            // count is cut to the real number before drawing.
            gameRender.multiNode.setSpriteCount(dropSize + wreckSize);
            float[] vertexArray = gameRender.multiNode.getVertexArray();
            float[] textureArray = gameRender.multiNode.getTextureArray();
            if(!tmpToRemoved.isEmpty()){
                tmpToRemoved.clear();
            }
            int realDrawCount = 0;
            int vertexStart = 0;
            int textureStart = 0;
            for(int j = 0 ; j < dropSize ; ++j){
                ADropInfo dropInfo = skinDropInfo.dropInfos.valueAt(j);
                // Idle items reuse the vertex data built when they were added, after culling
                // against the view.
                if(dropInfo.status == 1){
                    double centerX = dropInfo.x;
                    double centerY = dropInfo.y;
                    double halfR = dropInfo.r;
                    if(isNeedCropPoint(centerX,centerY,halfR)){
                        continue;
                    }
                    // Copies exactly one sprite's 12 floats (4 corners x 3 coordinates).
                    for(int k = 0 ; k < 12;++k){
                        vertexArray[vertexStart + k] = dropInfo.vertex[k];
                    }
                    vertexStart += 12;
                    refreshTextureCoord(skinDropInfo,(int)dropInfo.z,textureArray,textureStart);
                    textureStart += 8;
                    realDrawCount++;
                } else if (dropInfo.status == 2) {
                    dropInfo.animFrameCur++;
                    // An item past its last frame is queued and not drawn; it cannot be removed
                    // here because valueAt indices would shift under the loop.
                    if(dropInfo.animFrameCur > dropInfo.animFrameCount){
                        tmpToRemoved.add(dropInfo);
                        continue;
                    } else{
                        double centerX = dropInfo.getAnimXLinear();
                        double centerY = dropInfo.getAnimYLinear();
                        double r = dropInfo.r;
                        if(isNeedCropPoint(centerX,centerY,r)){
                            continue;
                        }
                        // Rebuilds the quad at the interpolated position instead of the stored
                        // vertex data.
                        VertexUtils.updateVertexBySize(vertexArray,vertexStart,centerX,centerY,r,r,(float)dropInfo.z);
                        vertexStart += 12;
                        refreshTextureCoord(skinDropInfo,(int)dropInfo.z,textureArray,textureStart);
                        textureStart += 8;
                        realDrawCount++;
                    }
                }
            }
            // Removal happens after the loop, then the item returns to the first (drop) pool.
            if(!tmpToRemoved.isEmpty()){
                for(int i = 0 ; i < tmpToRemoved.size() ; ++i){
                    ADropInfo dropInfo = (ADropInfo) tmpToRemoved.get(i);
                    skinDropInfo.dropInfos.remove(dropInfo.key);
                    pushToRecycler(dropInfo);
                }
            }
            // Cleared before the wreck phase so finished drops are not cast to AWreckInfo.
            if(!tmpToRemoved.isEmpty()){
                tmpToRemoved.clear();
            }
            for(int j = 0 ; j < wreckSize ; ++j){
                AWreckInfo wreckInfo = skinDropInfo.wreckInfos.valueAt(j);
                if(wreckInfo.status == 1){
                    double centerX = wreckInfo.x;
                    double centerY = wreckInfo.y;
                    double halfR = wreckInfo.r;
                    if(isNeedCropPoint(centerX,centerY,halfR)){
                        continue;
                    }
                    for(int k = 0 ; k < 12;++k){
                        vertexArray[vertexStart + k] = wreckInfo.vertex[k];
                    }
                    vertexStart += 12;
                    refreshTextureCoord(skinDropInfo,(int)wreckInfo.z,textureArray,textureStart);
                    textureStart += 8;
                    realDrawCount++;
                } else if (wreckInfo.status == 2) {
                    wreckInfo.animFrameCur++;
                    if(wreckInfo.animFrameCur > wreckInfo.animFrameCount){
                        tmpToRemoved.add(wreckInfo);
                        continue;
                    } else{
                        double centerX = wreckInfo.getAnimXLinear();
                        double centerY = wreckInfo.getAnimYLinear();
                        // Wrecks shrink while flying; the cull check below uses the unscaled
                        // radius, which is never smaller than the drawn one.
                        double scale = wreckInfo.getScaleLinear();
                        double r = wreckInfo.r * scale;
                        if(isNeedCropPoint(centerX,centerY,wreckInfo.r)){
                            continue;
                        }
                        VertexUtils.updateVertexBySize(vertexArray,vertexStart,centerX,centerY,r,r,(float)wreckInfo.z);
                        vertexStart += 12;
                        refreshTextureCoord(skinDropInfo,(int)wreckInfo.z,textureArray,textureStart);
                        textureStart += 8;
                        realDrawCount++;
                    }
                }
            }

            if(!tmpToRemoved.isEmpty()){
                for(int i = 0 ; i < tmpToRemoved.size() ; ++i){
                    AWreckInfo wreckInfo = (AWreckInfo) tmpToRemoved.get(i);
                    skinDropInfo.wreckInfos.remove(wreckInfo.key);
                    // Finished wrecks go back to the second pool, matching popFromRecyclerSecond
                    // in addWreck.
                    pushToRecyclerSecond(wreckInfo);
                }
            }

            // Skips the draw call entirely when every item was culled or finished.
            if(realDrawCount > 0){
                gameRender.multiNode.setSpriteCount(realDrawCount);
                gameRender.multiNode.refreshVertexBuffer();
                gameRender.multiNode.refreshTextureBuffer();
                gameRender.multiNode.drawSelf(skinDropInfo.textureIds);
            }
        }
    }
    @Override
    public void onPassivityRemoved(ACollisionInfo core, ACollisionInfo passivity) {
        if (passivity instanceof ADropInfo) {
            removeDropFromCollisionCore(core, (ADropInfo) passivity);
        }
        if(passivity instanceof AWreckInfo){
            removeWreckFromCollisionCore(core,(AWreckInfo) passivity);
        }

    }


    /**
     * Removes a drop immediately, with no animation: out of its skin map, back to the pool and out
     * of the collision core.
     */
    public void removeDrop(ADropInfo info) {
        SkinDropInfo skinDropInfo = getSkinDropInfo(info.skinId);
        skinDropInfo.dropInfos.delete(info.key);
        pushToRecycler(info);
        gameRender.collisionCore.removeCollision(info);
    }

    /**
     * Only starts a 10-frame flight toward the collider's position; the drop stays in its skin map
     * until onDraw sees the animation end.
     */
    public void removeDropFromCollisionCore(ACollisionInfo core, ADropInfo removePoint) {
        removePoint.status = 2;
        removePoint.setAnim(10);
        removePoint.setAnimXYLinear(core.x, core.y);
    }

    public void removeWreck(AWreckInfo info) {
        SkinDropInfo skinDropInfo = getSkinDropInfo(info.skinId);
        skinDropInfo.wreckInfos.delete(info.key);
        pushToRecyclerSecond(info);
        gameRender.collisionCore.removeCollision(info);
    }

    /**
     * Same as the drop version, plus a scale from 1.0 down to 0.3 over the flight.
     */
    public void removeWreckFromCollisionCore(ACollisionInfo core, AWreckInfo removePoint) {
        removePoint.status = 2;
        removePoint.setAnim(10);
        removePoint.setAnimXYLinear(core.x, core.y);
        removePoint.setAnimScaleLinear(1.0,0.3);
    }

    @Override
    public void reset() {
        for(int index = 0  ; index < skinDropInfos.size();++index){
            SkinDropInfo skinDropInfo = skinDropInfos.valueAt(index);
            skinDropInfo.reset();
            skinDropInfo.resetZOrder();
        }
    }

    /**
     * Per-skin state: live items keyed by their key, the skin's texture regions, and the z
     * counters that also act as texture indices.
     */
    private class SkinDropInfo{
        SparseArray<ADropInfo> dropInfos;
        SparseArray<AWreckInfo> wreckInfos;
        GLTextureRegion[] textureIds;
        int zorderDrop;
        int zorderWreck;
        private int startZOrder;
        private int zOrderStep;

        /**
         * Cycles through zOrderStep values starting at startZOrder. Example: start 1, step 3
         * returns 2, 3, then wraps to 1, then 2 again.
         */
        int nextWreckZorder(){
            zorderWreck++;
            if(zorderWreck - startZOrder >= zOrderStep){
                zorderWreck = startZOrder;
            }
            return zorderWreck;
        }

        int nextDropZorder(){
            return zorderDrop;
        }

        public void reset() {
            dropInfos.clear();
            wreckInfos.clear();
        }
        /**
         * Also rewinds the wreck counter, so the first wreck after setup gets startZOrder + 1.
         */
        void setZOrder(int startZOrder,int zOrderStep){
            this.startZOrder = startZOrder;
            this.zOrderStep = zOrderStep;
            this.zorderWreck = startZOrder;
        }

        public void resetZOrder() {
            this.zorderWreck = startZOrder;
        }
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new ADropInfo();
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfoSecond() {
        return (T) new AWreckInfo();
    }

}
