/*
 * Fills the vertex and texture buffers for a door bonus: one mask quad over the map, the border
 * strips around the bonus area, the map border strips split to leave an opening, and two door
 * leaves. generateRendData hands the anonymous processer to the sprite render data. process resets
 * the shared v_index and t_index cursors, then calls buildMask, intMapBorder and buildDoor in that
 * order, so each step writes its quads right after the previous ones. aroundTag (0 to 3) picks
 * which edges are split or skipped and whether the door leaves lie along x or y. Each quad takes
 * 12 vertex floats (x, y, z) and 8 texture floats (u, v).
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.door;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

public class DoorCalculateObj extends GameCalculateObject<DoorBonusObj> {

    /**
     * Four (u,v) pairs per array, one per vertex in the order buildDoor writes them; door_top
     * holds the same values as left_coord, and door_bottom the same as right_coord.
     */
    private float[] door_top = {1, 0,    0, 0,   0,1,   1, 1};

    private float[] door_bottom = {0, 1,    1, 1,   1, 0,   0, 0};

    private float[] door_left = {1, 1,    1, 0,   0, 0,   0,1};

    private float[] door_right = {0, 0,    0, 1,   1, 1,   1, 0};

    /**
     * Texture corners for the border strips, copied 8 floats at a time with System.arraycopy; each
     * array is a different ordering of the unit square's corners, chosen per edge.
     */
    private float[] left_coord = {1, 0, 0, 0, 0, 1, 1, 1};
    private float[] top_coord = {0, 0, 0, 1, 1, 1, 1, 0};
    private float[] right_coord = {0, 1, 1, 1, 1, 0, 0, 0};
    private float[] bottom_coord = {0, 1, 0, 0, 1, 0, 1, 1};

    /**
     * Write cursors into verts and texes, shared by all the builder methods; each quad advances
     * them by 12 and 8. They are reset at the start of every process call, so the layout always
     * starts at index 0.
     */
    private int v_index = 0;
    private int t_index = 0;

    public DoorCalculateObj(DoorBonusObj gameObject) {
        super(gameObject);
    }

    private RenderDataProcesser processer = new RenderDataProcesser() {
        @Override
        public boolean process(float[] verts, float[] texes) {
            // Order matters: each step writes at the cursors the previous step left behind.
            v_index = 0;
            t_index = 0;
            buildMask(verts, texes);
            intMapBorder(texes, verts);
            buildDoor(verts, texes);
            return false;
        }
    };

    @Override
    public boolean generateRendData(final DoorBonusObj gameObject) {
        // With aroundTag 0 to 3 the processer writes 1 mask + 3 bonus strips + 2 map strips + 2
        // door leaves = 8 quads, the same as the 2 * 4 passed here.
        gameObject.getSpriteRendData().calculateRenderData(2 * 4, processer, false);
        return super.generateRendData(gameObject);
    }


    /**
     * Writes one quad covering mapWidth by mapHeight around the object's center, with corners in
     * the order top-left, bottom-left, bottom-right, top-right. Example: center (0,0) and a 20 by
     * 10 map give x from -10 to 10 and y from -5 to 5.
     */
    private void buildMask(float[] verts, float[] texes){
        float mapCenterX = gameObject.centerX;
        float mapCenterY = gameObject.centerY;
        float halfMapWidth = gameObject.mapWidth / 2.0f;
        float halfMapHeight = gameObject.mapHeight / 2.0f;

        // Mask z and bonus strip z (1 + alpha) always add up to 3.999, the door's z; alpha 0.5
        // gives 2.499 and 1.5.
        float mask_alpha = 2.999f - gameObject.alpha;

        verts[v_index + 0] = mapCenterX - halfMapWidth;  verts[v_index + 1] = mapCenterY + halfMapHeight; verts[v_index + 2] = mask_alpha;
        verts[v_index + 3] = mapCenterX - halfMapWidth; verts[v_index + 4] = mapCenterY - halfMapHeight; verts[v_index + 5] = mask_alpha;
        verts[v_index + 6] = mapCenterX + halfMapWidth; verts[v_index + 7] = mapCenterY - halfMapHeight; verts[v_index + 8] = mask_alpha;
        verts[v_index + 9] = mapCenterX + halfMapWidth;   verts[v_index + 10] = mapCenterY + halfMapHeight; verts[v_index + 11] = mask_alpha;

        VertexUtils.updateTextureCoord(texes, t_index , 0, 0, 1, 1);


        v_index = v_index + 4 * 3;
        t_index = t_index + 4 * 2;
    }

    /**
     * Writes one quad whose coordinates are relative to the object's center, starting at v_index_,
     * without moving the shared cursor; callers advance it. The corner labels assume min is below
     * max, but callers pass bonusTop as min_y, so the corners follow the arguments as given.
     */
    private void fillBonusVertex(float min_x, float min_y, float max_x, float max_y, int v_index_, float[] verts) {
        double bx = gameObject.centerX;
        double by = gameObject.centerY;


        // The sum is done in double because the center is read into doubles, then narrowed back to
        // float.
        float l = (float) (min_x + bx);
        float r = (float) (max_x + bx);

        float b = (float) (min_y + by);
        float t = (float) (max_y + by);

        // All bonus strips share z = 1 + alpha, so their z changes with alpha.
        float z = 1 + gameObject.alpha;

        int index = v_index_;
        //左下--
        verts[index++] = l;
        verts[index++] = b;
        verts[index++] = z;

        //左上--
        verts[index++] = l;
        verts[index++] = t;
        verts[index++] = z;

        //右上--
        verts[index++] = r;
        verts[index++] = t;
        verts[index++] = z;


        //右下--
        verts[index++] = r;
        verts[index++] = b;
        verts[index++] = z;
    }


    /**
     * Like fillBonusVertex, but with absolute map coordinates (no center offset) and a fixed z of
     * 1.999.
     */
    private void fillMapVertex(float min_x, float min_y, float max_x, float max_y, int v_index_, float[] verts) {
        //由Gl 渲染
        int index = v_index_;
        float mapbonusBorderz = 1.999f;

        //左下--
        verts[index++] = min_x;
        verts[index++] = min_y;
        verts[index++] = mapbonusBorderz;

        //左上--
        verts[index++] = min_x;
        verts[index++] = max_y;
        verts[index++] = mapbonusBorderz;

        //右上--
        verts[index++] = max_x;
        verts[index++] = max_y;
        verts[index++] = mapbonusBorderz;


        //右下--
        verts[index++] = max_x;
        verts[index++] = min_y;
        verts[index++] = mapbonusBorderz;
    }

    /**
     * For aroundTag 0 to 3, exactly one bonus edge is skipped (0 right, 2 left, 1 bottom, 3 top)
     * and exactly one map edge is drawn as two pieces (0 left, 2 right, 1 top, 3 bottom). Any
     * other aroundTag draws all four bonus edges and no map edge.
     */
    private void intMapBorder(float[] texes, float[] verts) {

        float mapTop = MapBorderContacts.topBorder();
        float mapBottom = MapBorderContacts.bottomBorder();
        float mapLeft = MapBorderContacts.leftBorder();
        float mapRight = MapBorderContacts.rightBorder();



        float mapbonusBorderTop=gameObject.bonusTop;
        float mapbonusBorderBottom=gameObject.bonusBottom;
        float mapbonusBorderLeft=gameObject.bonusLeft;
        float mapbonusBorderRight=gameObject.bonusRight;

        if (gameObject.aroundTag != 0) {
            // Each strip is 2 * glBorderH thick and centered on the bonus edge; glBorderH 0.5 on a
            // bonusRight of 8 spans x 7.5 to 8.5.
            fillBonusVertex(mapbonusBorderRight - gameObject.glBorderH, mapbonusBorderTop, mapbonusBorderRight + gameObject.glBorderH, mapbonusBorderBottom, v_index, verts);
            System.arraycopy(right_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }

        if (gameObject.aroundTag != 2) {
            fillBonusVertex(mapbonusBorderLeft - gameObject.glBorderH, mapbonusBorderTop, mapbonusBorderLeft + gameObject.glBorderH, mapbonusBorderBottom, v_index, verts);
            System.arraycopy(left_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }

        if (gameObject.aroundTag != 1) {
            // Here min_y is above max_y (bottom + glBorderH versus bottom - glBorderH), so the y
            // values come in the reverse order of the corner labels.
            fillBonusVertex(mapbonusBorderLeft, mapbonusBorderBottom + gameObject.glBorderH, mapbonusBorderRight, mapbonusBorderBottom - gameObject.glBorderH, v_index, verts);
            System.arraycopy(bottom_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }

        if (gameObject.aroundTag != 3) {
            fillBonusVertex(mapbonusBorderLeft, mapbonusBorderTop + gameObject.glBorderH, mapbonusBorderRight, mapbonusBorderTop - gameObject.glBorderH, v_index, verts);
            System.arraycopy(top_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }

        // The opening in the split map edge runs from -doorHalfWidth to +doorHalfWidth, centered
        // on 0 rather than on offsetX or offsetY. Example: doorHalfWidth 2, mapTop 10 and
        // mapBottom -10 give one piece from 10 down to 2 and one from -2 down to -10.
        float off_y = gameObject.doorHalfWidth;

        //左 上
        if (gameObject.aroundTag == 0) {

            fillMapVertex(mapLeft - gameObject.glBorderH, mapTop, mapLeft + gameObject.glBorderH, off_y, v_index, verts);
            System.arraycopy(left_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
            //左 下
            fillMapVertex(mapLeft - gameObject.glBorderH, -gameObject.doorHalfWidth, mapLeft + gameObject.glBorderH, mapBottom, v_index, verts);
            System.arraycopy(left_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }

        if (gameObject.aroundTag == 2) {
            //右 上
            fillMapVertex(mapRight - gameObject.glBorderH, mapTop, mapRight + gameObject.glBorderH, off_y, v_index, verts);
            System.arraycopy(right_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
            //右下
            fillMapVertex(mapRight - gameObject.glBorderH, -gameObject.doorHalfWidth, mapRight + gameObject.glBorderH, mapBottom, v_index, verts);
            System.arraycopy(right_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }


        float off_x = gameObject.doorHalfWidth;
        //上 左
        if (gameObject.aroundTag == 1) {
            // The top edge is split along x: the left piece runs from mapLeft to -off_x, and the
            // right piece from off_x to mapRight.
            fillMapVertex(mapLeft, mapTop + gameObject.glBorderH, -off_x, mapTop - gameObject.glBorderH, v_index, verts);
            System.arraycopy(top_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
            //上 右
            fillMapVertex(off_x, mapTop + gameObject.glBorderH, mapRight, mapTop - gameObject.glBorderH, v_index, verts);
            System.arraycopy(top_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }

        if (gameObject.aroundTag == 3) {

            //下 左
            fillMapVertex(mapLeft, mapBottom + gameObject.glBorderH, -off_x, mapBottom - gameObject.glBorderH, v_index, verts);
            System.arraycopy(bottom_coord, 0, texes, t_index, 8);

            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;

            //下 右
            fillMapVertex(off_x, mapBottom + gameObject.glBorderH, mapRight, mapBottom - gameObject.glBorderH, v_index, verts);
            System.arraycopy(bottom_coord, 0, texes, t_index, 8);
            v_index = v_index + 4 * 3;
            t_index = t_index + 4 * 2;
        }

    }

    /**
     * Writes the two door leaves at v_index and v_index + 12 (textures at t_index and t_index + 8)
     * without advancing the cursors, so any step added after this one must first move them by two
     * quads. Each leaf is glDoorH long and glDoorW wide, with its outer edge at doorHalfWidth +
     * glEmptyH from the offset point.
     */
    private void buildDoor(float[] verts, float[] texes) {
        float door_z = 3.999f;
        float w = gameObject.doorHalfWidth;
        float half_glDoorW = gameObject.glDoorW * 0.5f;

        // For aroundTag 1, 3 or any value other than 0 and 2, the leaves sit left and right of
        // offsetX; for 0 and 2 they sit above and below offsetY.
        if(gameObject.aroundTag != 0 && gameObject.aroundTag != 2){

            //l t
            verts[v_index] = gameObject.offsetX - w - gameObject.glEmptyH;
            verts[v_index + 1] = gameObject.offsetY + half_glDoorW;
            verts[v_index + 2] = door_z;

            //l b
            verts[v_index + 3] = gameObject.offsetX - w - gameObject.glEmptyH;
            verts[v_index + 4] = gameObject.offsetY - half_glDoorW;
            verts[v_index + 5] = door_z;

            //r b
            verts[v_index + 6] = gameObject.offsetX - w + gameObject.glDoorH - gameObject.glEmptyH;
            verts[v_index + 7] = gameObject.offsetY - half_glDoorW;
            verts[v_index + 8] = door_z;


            verts[v_index + 9] = gameObject.offsetX - w + gameObject.glDoorH - gameObject.glEmptyH;
            verts[v_index + 10] = gameObject.offsetY + half_glDoorW;
            verts[v_index + 11] = door_z;


            VertexUtils.updateTextureCoord(texes, t_index + 0, door_left);


            // Mirror of the left leaf: it starts glDoorH inside its outer edge and ends at offsetX
            // + w + glEmptyH.
            verts[v_index + 12 + 0] = gameObject.offsetX + w - gameObject.glDoorH + gameObject.glEmptyH;
            verts[v_index + 12 + 1] = gameObject.offsetY + half_glDoorW;
            verts[v_index + 12 + 2] = door_z;

            //l b
            verts[v_index + 12 + 3] = gameObject.offsetX + w - gameObject.glDoorH + gameObject.glEmptyH;
            verts[v_index + 12 + 4] = gameObject.offsetY - half_glDoorW;
            verts[v_index + 12 + 5] = door_z;

            //r b
            verts[v_index + 12 + 6] = gameObject.offsetX + w + gameObject.glEmptyH;
            verts[v_index + 12 + 7] = gameObject.offsetY - half_glDoorW;
            verts[v_index + 12 + 8] = door_z;

            //r t
            verts[v_index + 12 + 9] = gameObject.offsetX + w + gameObject.glEmptyH;
            verts[v_index + 12 + 10] = gameObject.offsetY + half_glDoorW;
            verts[v_index + 12 + 11] = door_z;


            VertexUtils.updateTextureCoord(texes, t_index + 8, door_right);

        }else {

            // Same layout turned 90 degrees: the top leaf spans y from offsetY + w + glEmptyH down
            // by glDoorH, and the bottom leaf mirrors it below offsetY.
            verts[v_index] = gameObject.offsetX - half_glDoorW;
            verts[v_index + 1] = gameObject.offsetY + w + gameObject.glEmptyH;
            verts[v_index + 2] = door_z;

            //l b
            verts[v_index + 3] = gameObject.offsetX - half_glDoorW;
            verts[v_index + 4] = gameObject.offsetY + w - gameObject.glDoorH + gameObject.glEmptyH;
            verts[v_index + 5] = door_z;

            //r b
            verts[v_index + 6] = gameObject.offsetX + half_glDoorW;
            verts[v_index + 7] = gameObject.offsetY + w - gameObject.glDoorH + gameObject.glEmptyH;
            verts[v_index + 8] = door_z;

            //r t
            verts[v_index + 9] = gameObject.offsetX + half_glDoorW;
            verts[v_index + 10] = gameObject.offsetY + w + gameObject.glEmptyH;
            verts[v_index + 11] = door_z;
            VertexUtils.updateTextureCoord(texes, t_index + 0, door_top);


            verts[v_index + 12 + 0] = gameObject.offsetX - half_glDoorW;
            verts[v_index + 12 + 1] = gameObject.offsetY - w + gameObject.glDoorH - gameObject.glEmptyH;
            verts[v_index + 12 + 2] = door_z;

            //l b
            verts[v_index + 12 + 3] = gameObject.offsetX - half_glDoorW;
            verts[v_index + 12 + 4] = gameObject.offsetY - w - gameObject.glEmptyH;
            verts[v_index + 12 + 5] = door_z;

            //r b
            verts[v_index + 12 + 6] = gameObject.offsetX + half_glDoorW;
            verts[v_index + 12 + 7] = gameObject.offsetY - w - gameObject.glEmptyH;
            verts[v_index + 12 + 8] = door_z;

            //r t
            verts[v_index + 12 + 9] = gameObject.offsetX + half_glDoorW;
            verts[v_index + 12 + 10] = gameObject.offsetY - w + gameObject.glDoorH - gameObject.glEmptyH;
            verts[v_index + 12 + 11] = door_z;
            VertexUtils.updateTextureCoord(texes, t_index + 8, door_bottom);
        }

    }


}
