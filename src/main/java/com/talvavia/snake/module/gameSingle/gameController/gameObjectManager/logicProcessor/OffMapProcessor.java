/*
 * Builds minimap markers on every 60th call to doCalMap and posts them as one list on the default
 * EventBus. Each marker holds a position scaled to 0..1, with y flipped so that 0 is the top. The
 * list holds a self marker, the longest AI snake, up to two entries from a kill list, and one
 * marker per food floater of the current map. The marker objects and the posted list are reused,
 * so their contents change on the next update.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.ui.map.entity.MapInfo;
import com.talvavia.snake.module.gameSingle.animInfo.foodfloater.FoodFloaterInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.foodfloater.FoodFloaterManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OffMapProcessor{



    private List<MapInfo> mapInfos = new ArrayList<>();

    private MapInfo selfMapInfo = new MapInfo(1);
    private MapInfo longestMapInfo = new MapInfo(2);
    private MapInfo killer1 = new MapInfo(3);
    private MapInfo killer2 = new MapInfo(3);
    /**
     * Pool of floater markers that only grows; only as many entries as there are matching floaters
     * are posted.
     */
    private final List<MapInfo> floaterMapInfoList = new ArrayList<>();

    /**
     * Starts at -1, so the first call raises it to 0 and updates at once; after that, calls 60,
     * 120 and so on update.
     */
    private int mapFrameCount = -1;

    /**
     * Map size is taken as twice the right and top borders, and positions are shifted by the left
     * and bottom borders before dividing. With borders at plus and minus 100, a head at x = 50
     * maps to (50 + 100) / 200 = 0.75, and y = 50 maps to 1 - 0.75 = 0.25.
     */
    private float mapWidth = MapBorderContacts.rightBorder() * 2;
    private float mapHeight = MapBorderContacts.topBorder() * 2;


    public void doCalMap(GameObjectManager manager) {
        // Does nothing when both the emoji and revenge features are off, and the frame counter
        // does not advance then either.
        if (!GameLogicProcessProxy.useEmoji && !GameLogicProcessProxy.useRevenge) return;

        mapFrameCount++;

        if (mapFrameCount % 60 != 0) return;

        mapInfos.clear();

        SnakeInfo myShakeInfo = null;

        SnakeInfo longestSnake = manager.getSnakeGOGroup().getLongestSnake();

        // With no longest snake, or an AI as the longest, the player's own head is the self marker
        // and the longest AI, if any, gets its own marker. Otherwise the longest, non-AI snake
        // becomes the self marker, and its kill list is used below.
        if(longestSnake == null || longestSnake.isSnakeAi){
            myShakeInfo = manager.getSnakeGOGroup().getMineSnakeGObj().getSnakeInfo();
            PointInfo localInfo = myShakeInfo.bodyInfo.getHeadPoint();
            selfMapInfo.x = (localInfo.x - MapBorderContacts.leftBorder()) / mapWidth;
            selfMapInfo.y = 1 - (localInfo.y - MapBorderContacts.bottomBorder()) / mapHeight;

            mapInfos.add(selfMapInfo);

            if(longestSnake != null){
                PointInfo longestInfo = longestSnake.bodyInfo.getHeadPoint();

                longestMapInfo.x = (longestInfo.x - MapBorderContacts.leftBorder()) / mapWidth;
                longestMapInfo.y = 1 - (longestInfo.y - MapBorderContacts.bottomBorder()) / mapHeight;

                mapInfos.add(longestMapInfo);
            }
        }else{
            myShakeInfo = longestSnake;

            PointInfo longestInfo = longestSnake.bodyInfo.getHeadPoint();
            selfMapInfo.x = (longestInfo.x - MapBorderContacts.leftBorder()) / mapWidth;
            selfMapInfo.y = 1 - (longestInfo.y - MapBorderContacts.bottomBorder()) / mapHeight;

            mapInfos.add(selfMapInfo);

        }


        if (GameLogicProcessProxy.useRevenge) {
            List<SnakeInfo> killerSnakeInfoList = myShakeInfo.getKillerSnakes();
            // Only the first two entries of the kill list are shown, each in its own reused
            // marker.
            if (killerSnakeInfoList.size() > 0) {
                SnakeInfo killerInfo = killerSnakeInfoList.get(0);
                PointInfo killerHeadInfo = killerInfo.bodyInfo.getHeadPoint();

                killer1.name = killerInfo.name;
                killer1.x = (killerHeadInfo.x - MapBorderContacts.leftBorder()) / mapWidth;
                killer1.y = 1 - (killerHeadInfo.y - MapBorderContacts.bottomBorder()) / mapHeight;

                mapInfos.add(killer1);
            }

            if (killerSnakeInfoList.size() > 1) {
                SnakeInfo killerInfo = killerSnakeInfoList.get(1);
                PointInfo killerHeadInfo = killerInfo.bodyInfo.getHeadPoint();

                killer2.name = killerInfo.name;
                killer2.x = (killerHeadInfo.x - MapBorderContacts.leftBorder()) / mapWidth;
                killer2.y = 1 - (killerHeadInfo.y - MapBorderContacts.bottomBorder()) / mapHeight;

                mapInfos.add(killer2);
            }
        }

        FoodFloaterManager foodFloaterManager = manager.getFoodFloaterManager();
        if (foodFloaterManager.isAvailable()) {
            List<FoodFloaterInfo> foodFloaterInfoList = manager.getFoodFloaterObj().getFoodFloaterInfoList();
            List<FoodFloaterInfo> validList = new ArrayList<>();

            boolean inBonusMap = foodFloaterManager.inBonusMap();
            for (FoodFloaterInfo info : foodFloaterInfoList) {

                //只显示对应地图的food
                if (inBonusMap) {
                    if (info.bornType == 2) {
                        validList.add(info);
                    }
                } else {
                    if (info.bornType != 2) {
                        validList.add(info);
                    }
                }
            }

            // Grows the pool to one marker per valid floater; a negative difference adds nothing.
            int diffSize = validList.size() - floaterMapInfoList.size();
            for (int i = 0; i < diffSize; i++) {
                floaterMapInfoList.add(new MapInfo(4));
            }

            for (int i = 0; i < validList.size(); i++) {
                FoodFloaterInfo info = validList.get(i);
                MapInfo mapInfo = floaterMapInfoList.get(i);
                // Bonus-map floaters are scaled against the bonus mesh rectangle instead of the
                // main map bounds.
                if (info.bornType == 2) {
                    GLRect glRect = manager.getMeshUtil().getBonusMeshUtil().getBonusRect();
                    mapInfo.x = (float) ((info.start_x - glRect.left) / glRect.getGLWidth());
                    mapInfo.y = (float) (1 - (info.start_y - glRect.bottom) / glRect.getGLHeight());
                } else {
                    mapInfo.x = (info.start_x - MapBorderContacts.leftBorder()) / mapWidth;
                    mapInfo.y = 1 - (info.start_y - MapBorderContacts.bottomBorder()) / mapHeight;
                }

                mapInfos.add(mapInfo);
            }

            foodFloaterManager.refreshWaveFloaters();
        }

        EventBus.getDefault().post(mapInfos);
    }


    public void reset() {
        mapInfos.clear();
    }
}
