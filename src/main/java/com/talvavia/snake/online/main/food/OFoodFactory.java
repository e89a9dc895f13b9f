/*
 * Manages the system food scattered over the map and draws it in one point-sprite batch. Food is
 * filled either by initFoodsBySeed, which spreads an even share for each texture layer at
 * positions from PseudoUtil, or by initFoodBySnapshot from received data. Eaten items are not
 * removed: refreshFoodAfterCollision lets their animation finish and then moves them to a new
 * position. drawSelf creates the sprite node on its first call and retries texture loading until
 * every id is valid.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.MultiPointSprite;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Random;

public class OFoodFactory {
    public ArrayList<OFoodInfo> sysOFoodInfos = new ArrayList<OFoodInfo>();

    /**
     * Created on the first drawSelf call, which supplies the GLEngine needed to build it.
     */
    private MultiPointSprite systemFoodNode;
    private float radius;

    /**
     * 豆的纹理ID
     */
    private int[] texture_ids;
    /**
     * Becomes true only once every texture in OTheme.peasFoodResArray has loaded to a nonzero id.
     */
    private boolean isGLAvailable = false;

    private void checkRenderNodeAndTextures(GLEngine engine) {
        if (systemFoodNode != null) {
            return;
        }

        systemFoodNode = engine.createMultiPointSprite();
        systemFoodNode.setSpriteCount(OGameConfig.ol_food_init_count);
        checkTextureIsAvailable();
        // The render size is food_radius times the theme rate, doubled and converted to screen
        // units once, then scaled by OGameConfig.factor on each draw.
        double renderDiameter = OGameConfig.food_radius * OTheme.peasFoodRenderRadiusRate;
        radius = OCoordUtil.glSize2ScreenSize((float) (renderDiameter * 2));
    }

    private void checkTextureIsAvailable() {
        if (isGLAvailable) {
            return;
        }

        // Set to true first and cleared by any zero id, so the next call reloads every texture.
        // After a fully successful load the method returns at once.
        isGLAvailable = true;
        texture_ids = new int[OTheme.peasFoodResArray.length];
        for (int i = 0; i < OTheme.peasFoodResArray.length; i++) {
            texture_ids[i] = TextureLoader.getGlTextureIdFromRes(OTheme.peasFoodResArray[i]);

            if (isGLAvailable && texture_ids[i] == 0) {
                isGLAvailable = false;
            }
        }
    }

    private ArrayList<OFoodInfo> initFoodPoints(int total, int zorder) {
        ArrayList<OFoodInfo> lists = new ArrayList<OFoodInfo>();
        for (int i = 0; i < total; i++) {
            float x = PseudoUtil.getRandomFoodX();
            float y = PseudoUtil.getRandomFoodY();
            OFoodInfo state = new OFoodInfo(x, y);
            state.zorder = zorder;
            lists.add(state);
        }
        return lists;
    }

    /**
     * Appends the zorder, PseudoUtil's random count and the position to a file, for comparing food
     * placement.
     */
    private void log(int zorder, double x, double y) {
        FileIOUtil.writeFile(zorder + " " +
                PseudoUtil.getRandomCount() +
                "   x=" + x + " y=" + y + "\r\n\r\n");
    }

    private void refreshVertexArray(float[] vArray) {
        int foodCount = sysOFoodInfos.size();
        for (int i = 0; i < foodCount; i++) {
            OFoodInfo node = sysOFoodInfos.get(i);
            double centerX, centerY;
            if (node.isAniming()) {
                centerX = node.getAnimX();
                centerY = node.getAnimY();
            } else {
                centerX = node.x;
                centerY = node.y;
            }

            float value;
            value = node.zorder;

            // Each point takes three floats: x, y and the item's zorder. Animating items use their
            // animated position.
            int ai = i * 3;
            vArray[ai] = (float) centerX;
            vArray[ai + 1] = (float) centerY;
            vArray[ai + 2] = value;
        }
    }

    public void drawSelf(GLEngine engine) {
        checkRenderNodeAndTextures(engine);
        int foodCount = sysOFoodInfos.size();
        systemFoodNode.setSpriteCount(foodCount);
        float[] vArray = systemFoodNode.getVertexArray();
        refreshVertexArray(vArray);

        systemFoodNode.refreshVertexBuffer();
        checkTextureIsAvailable();
        // Calling checkTextureIsAvailable again lets textures that failed earlier load now;
        // texture_ids may still hold zero ids when drawn.
        systemFoodNode.drawSelf(texture_ids, radius * OGameConfig.factor);
    }

    public void initFoodBySnapshot(ArrayList<OFoodInfo> snapshotFoodList) {
        sysOFoodInfos.clear();
        sysOFoodInfos.addAll(snapshotFoodList);

        // Zorder is not taken from the snapshot but assigned here: each item gets a random value
        // from 1 to the number of food textures, for example 1 to 4 when there are four.
        Random rand = new Random();
        int zoder_count = OTheme.peasFoodResArray.length;
        int foodCount = sysOFoodInfos.size();

        for (int i = 0; i < foodCount; i++) {
            int z = rand.nextInt(zoder_count) + 1;
            sysOFoodInfos.get(i).zorder = z;
        }

    }

    public void initFoodsBySeed() {
        int zoder_count = OTheme.peasFoodResArray.length;

        for (int i = 0; i < zoder_count; i++) {
            int zorder = i + 1;
            // Integer division drops the remainder: with 1000 food and 3 textures each layer gets
            // 333, 999 in total. Layers are numbered from 1.
            ArrayList<OFoodInfo> temp = initFoodPoints(OGameConfig.ol_food_init_count / zoder_count, zorder);
            sysOFoodInfos.addAll(temp);
        }
    }

    /**
     * 一帧时间后的碰撞变更
     */
    public void refreshFoodAfterCollision(int deltaTime) {
        int foodCount = sysOFoodInfos.size();
        for (int i = 0; i < foodCount; i++) {
            OFoodInfo it = sysOFoodInfos.get(i);
            // Advances each non-normal item by 3 per call. Once the counter passes
            // anim_frame_count, the item moves to a fresh PseudoUtil position and returns to
            // status 1, so the list size never changes.
            if (!it.isNormal()) {
                it.cur_anim_count += 3;

                // 动画执行完
                if (it.cur_anim_count > it.anim_frame_count) {
                    it.x = PseudoUtil.getRandomFoodX();
                    it.y = PseudoUtil.getRandomFoodY();
                    it.status = 1;
                }

            }
        }
    }
}
