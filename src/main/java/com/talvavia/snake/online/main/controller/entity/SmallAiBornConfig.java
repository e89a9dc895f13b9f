/*
 * Turns configured groups of grid cells into spawn points for small AI snakes. The map is split
 * into a regionCount by regionCount grid centered on the origin, and each configured group of cell
 * indices becomes a list of cell-center points. parseSmallAiBornRegionConfig fills the static
 * count and groups, and the constructor reads them once to compute aiRegionPoints. The parse must
 * therefore come first, and parsing again does not update instances that already exist. Region
 * indices run along x first: index % regionCount picks the column and index / regionCount picks
 * the row.
 */
package com.talvavia.snake.online.main.controller.entity;

import android.graphics.PointF;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.controller.OGameConfig;

import java.util.ArrayList;

/**
 * 生成small AI 出生点配置信息
 */
public class SmallAiBornConfig {

    // 地图每边划分的区域数
    private int regionCount;

    //地图半宽、半高
    private double withHalfBorder;
    private double heightHalfBorder;

    //单个区域的横纵步长
    private double unitx;
    private double unity;

    //单个区域的宽高
    private double regionMeshWidth;
    private double regionMeshHeight;

    /**
     * Default grid size, used until parseSmallAiBornRegionConfig replaces it.
     */
    private static int ol_small_ai_bron_region_count = 20;
    /**
     * Static and shared by all instances; each inner list is one group of cell indices from the
     * config, in config order.
     */
    private static ArrayList<ArrayList<Integer>> ol_small_ai_bron_region_arrs = new ArrayList<>();
    /**
     * One point list per configured group, in the same order as the groups.
     */
    private ArrayList<ArrayList<PointF>> aiRegionPoints = new ArrayList<ArrayList<PointF>>();

    /**
     * 根据区域序号获得区域起点坐标
     */
    private double getMeshStartX(int regionIndex) {
        // With regionCount 20 and map_w 4000, index 45 gives 45 % 20 = 5 and unitx 200, so x
        // starts at 5 * 200 - 2000 = -1000.
        int row = regionIndex % regionCount;
        return (row * unitx - withHalfBorder);
    }

    private double getMeshStartY(int regionIndex) {
        // Index 45 with regionCount 20 falls in row 45 / 20 = 2.
        int col = regionIndex / regionCount;
        return (col * unity - heightHalfBorder);
    }

    public SmallAiBornConfig() {
        init();
    }

    private void init() {
        this.regionCount = ol_small_ai_bron_region_count;
        withHalfBorder = OGameConfig.map_w / 2.0;

        heightHalfBorder = OGameConfig.map_h / 2.0;

        unitx = 2 * withHalfBorder / regionCount;
        unity = 2 * heightHalfBorder / regionCount;

        regionMeshWidth = OGameConfig.map_w / regionCount;
        regionMeshHeight = OGameConfig.map_h / regionCount;

        initRegionPoint();
    }

    private void initRegionPoint() {
        for (ArrayList<Integer> regionList : ol_small_ai_bron_region_arrs) {
            ArrayList<PointF> splitPoint = new ArrayList<>();
            for (Integer id : regionList) {
                // Index 45 on a 4000-wide map has center x -1000 + 200 / 2 = -900.
                float x = getMeshCenterX(id);
                float y = getMeshCenterY(id);
                splitPoint.add(new PointF(x,y));
            }
            aiRegionPoints.add(splitPoint);
        }
    }

    public static void parseSmallAiBornRegionConfig(GamePackets.gameConfigAndroid config){
        ol_small_ai_bron_region_count = config.getOlSmallAiBornRegionCount();
        // Old groups are dropped before parsing, so a failed parse does not leave the previous
        // config behind.
        ol_small_ai_bron_region_arrs.clear();

        String arrString = config.getOlSmallAiBornRegionArr();

        try {
            // Expects a JSON array of integer arrays, e.g. [[1,2],[45]] gives two groups of one
            // and two cells.
            JsonArray asJsonArray = new JsonParser().parse(arrString).getAsJsonArray();

            for (JsonElement arrItem : asJsonArray) {
                ArrayList<Integer> regionList = new ArrayList<>();
                for (JsonElement subItem : arrItem.getAsJsonArray()) {
                    // 小区域
                    regionList.add(subItem.getAsInt());
                }
                ol_small_ai_bron_region_arrs.add(regionList);
            }
        } catch (Exception e) {
            // The error is only printed; groups added before the failure stay and the rest are
            // missing.
            e.printStackTrace();
        }
    }

    private float getMeshCenterX(int index) {
        return (float) (getMeshStartX(index) + regionMeshWidth / 2);
    }

    private float getMeshCenterY(int index) {
        return (float) (getMeshStartY(index) + regionMeshHeight / 2);
    }

    public ArrayList<ArrayList<PointF>> getAiRegionPoints() {
        // Returns the internal list itself, so changes made by callers affect this config.
        return aiRegionPoints;
    }
}
