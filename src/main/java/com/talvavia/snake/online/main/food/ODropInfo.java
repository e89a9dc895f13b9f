/*
 * Keeps one skin's dropped food items in a list, reuses removed items through the inherited
 * recycle pool, and writes their sprite data into shared vertex and texture arrays. addDrop places
 * items, clearDieDrop plays out each non-normal item's animation and then returns it to the pool,
 * and refreshVertexArray writes one sprite per list entry in list order, matching the sprite count
 * OExtraInfo sets from the list size.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.game.OBaseCollision;

import java.util.ArrayList;
import java.util.Iterator;

public class ODropInfo extends ORecyclePool {
    /**
     * A 1-based texture slot: refreshVertexArray reads textureIds[zorder - 1], and falls back to
     * index 0 when zorder exceeds the array length.
     */
    private int zorder = 2;
    public ArrayList<OFoodInfo> OFoodInfos = new ArrayList<OFoodInfo>();

    public void addDrop(OFoodInfo node) {
        OFoodInfos.add(node);
    }

    public void clearDieDrop() {
        Iterator iterator = OFoodInfos.iterator();
        while (iterator.hasNext()) {
            OFoodInfo node = (OFoodInfo) iterator.next();
            if (!node.isNormal()) {
                node.cur_anim_count += 3;
                // Each call advances the animation counter by 3. With anim_frame_count 9 the
                // counter goes 3, 6, 9, 12, so the item leaves the list on the fourth call.
                if (node.cur_anim_count > node.anim_frame_count) {
                    node.reset();
                    push(node);
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                    node.status = 1;
                }
            }
        }
    }

    public OFoodInfo addDrop(double x, double y, int skin_id) {
        // A position outside the border creates nothing and returns null, which callers must
        // check.
        if (OBaseCollision.isOutOfBorder(x, y, 0)) {
            return null;
        }
        Object node = popFoodInfo();
        OFoodInfo foodNode = null;
        // Only newly built items are given type 3; pooled items keep their existing type.
        if (node == null) {
            foodNode = new OFoodInfo(x, y);
            foodNode.type = 3;
        } else {
            foodNode = (OFoodInfo) node;
        }
        foodNode.x = x;
        foodNode.y = y;
        foodNode.status = 1;
        foodNode.cur_anim_count = 0;
        foodNode.skin_id = skin_id;
        OFoodInfos.add(foodNode);
        return foodNode;
    }

    public void refreshVertexArray(GLTextureRegion[] textureIds, float[] vertexArray, int vertex_offset, float[] textureArray, int texture_offset) {
        int foodCount = OFoodInfos.size();
        double food_diameter = OGameConfig.food_radius;
        for (int i = 0; i < foodCount; i++) {
            OFoodInfo node = OFoodInfos.get(i);
            // Dead items are still written, parked at (-100, -100), so every list entry keeps one
            // sprite slot and later offsets stay aligned with the sprite count.
            double centerX = -100, centerY = -100;
            if (!node.isDie()) {
                if (node.isAniming()) {
                    centerX = node.getAnimX();
                    centerY = node.getAnimY();
                } else {
                    centerX = node.x;
                    centerY = node.y;
                }
            }

            VertexUtils.updateVertexBySize(vertexArray, vertex_offset, centerX, centerY, food_diameter, food_diameter, zorder);
            // Each item takes 12 vertex floats and 8 texture floats, the same strides
            // OExtraInfo.drawSelf uses to place drops after wrecks.
            vertex_offset += 12;
            GLTextureRegion region;
            if (zorder > textureIds.length)
                region = textureIds[0];
            else
                region = textureIds[zorder - 1];
            VertexUtils.updateTextureCoord(textureArray, texture_offset, region.getU(), region.getV(), region.getU2(), region.getV2(), region.isRotate());
            texture_offset += 8;
        }
    }

    /**
     * Empties both the live list and the pool.
     */
    public void reset() {
        OFoodInfos.clear();
        clear();
    }

    /**
     * 设置Z轴位置
     */
    public void initZorder(int zorder) {
        this.zorder = zorder;
    }
}
