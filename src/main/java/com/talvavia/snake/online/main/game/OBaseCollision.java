/*
 * Runs the per-frame collision and AI steering pass for online snakes. doDetection sets the order:
 * it advances the point pool, lets the subclass rebuild meshes and point lists, indexes each
 * snake's head and body while finding the longest snake, and then visits every head. For each
 * head, checkPoint either kills it at the map border or scans its mesh cell and the neighbouring
 * cells through the subclass's testMeshInfo. It then picks a target degree and hands over to
 * OAiActionHandler. The head position, the current snake and the nearest distances are instance
 * fields reused for every head.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.config.AiBrain;
import com.talvavia.snake.online.main.config.BorderInfo;
import com.talvavia.snake.online.main.controller.OAiActionHandler;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.controller.entity.GameDebugInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  碰撞判断辅助类
 */
public abstract class OBaseCollision {

    /**
     * This is the inclusive upper bound for the row-below index in testBottom. Rows are 16 meshes
     * wide.
     */
    private static int size = 255;

    /**
     * This border is shared by all instances and by isOutOfBorder, and the constructor passes the
     * same object to OAiActionHandler.
     */
    public static BorderInfo mapBorder = new BorderInfo();

    public static class CollisionInfo{
        public double snake_collision_dis;     // 蛇身碰撞距离
        public double prop_collision_dis;      // 道具碰撞距离
        public double food_collision_dis;      // 食物碰撞距离
        public double wreck_collision_dis;     // 碎片碰撞距离
        public double kill_effect_collision_dis;   // 蛇死后的淬灭效果碰撞距离
        public double moving_star_collision_dis;   // 蛇移动时的星星效果碰撞距离
    };

    public CollisionInfo collisionInfo = new CollisionInfo();

    /**
     * Nearest distances restart from this value for each head, so if nothing nearer is recorded,
     * the checks in changeAiDirection compare against 10000.
     */
    public static final float default_dis = 10000f;

    //网格数据
    public OMeshUtil meshUtil = new OMeshUtil();



    public int collisionTurnNum;//当前碰撞检测的帧数

    /**
     * 蛇头坐标
     */
    public double x;
    public double y;

    /**
     * Heading of the current head in radians, copied from OPointInfo.dir.
     */
    public double rad;


    public double nearest_snake_dis = default_dis; // 最近蛇的距离
    public double nearest_snake_x;  // 最近蛇的X
    public double nearest_snake_y;  // 最近蛇的Y

    public double nearest_wreck_dis = default_dis;  // 最近碎片的距离
    public double nearest_wreck_x;  // 最近碎片的X
    public double nearest_wreck_y;  // 最近碎片的Y


    public OSnakeInfo curSnake;//这一帧正在执行碰撞检测的蛇
    public OSnakeInfo longestSnake;//这一帧所有存活的蛇中，最长的一条蛇
    public double curBodyGLWidth;//当前蛇头粗细

    public ArrayList<OPointInfo> curBodyPoints;//当前蛇身体节点

    /**
     * Holds one point list per snake, head first; every pass skips lists with fewer than two
     * points.
     */
    public ArrayList<ArrayList<OPointInfo>> allPointArray = new ArrayList<>();

    public HashMap<OSnakeInfo, OPointInfo> headPointMap = new HashMap<>();

    /**
     * sortData fills this map and the head map above, keyed by snake, and checkPoint looks up the
     * current snake's body here.
     */
    public HashMap<OSnakeInfo, ArrayList<OPointInfo>> bodyPointMap = new HashMap<>();

    public OAiActionHandler oAiActionHandler;

    public OBaseCollision(){
        // initConfig is a subclass hook called from this constructor, so it runs before the
        // subclass's own field initialisers.
        initConfig();
        oAiActionHandler = new OAiActionHandler(this,mapBorder);
    }

    /**
     * The death margin is 0.6 of the head radius: with bodyGlRadius 10 and left_border 0, an x
     * below 6 kills. Returns false when the snake died, so that checkPoint stops.
     */
    private boolean checkBorder(){
        boolean is_die = false;
        double split_gl = curBodyGLWidth;
        double die_len = split_gl * 0.6f;
        if(x < (mapBorder.left_border + die_len) || //左边
                x > (mapBorder.right_border - die_len) || //右边
                y > (mapBorder.top_border - die_len) || //上边
                        y < (mapBorder.bottom_border + die_len)) //下边
        {
            is_die = true;
        }

        if(is_die){
            doSnakeDie(curSnake,null);
            return false;
        }
        return true;
    }

    //存活的大蛇蛇头
    public OPointInfo bossSnakeHead ;
    public double bossFrontX;
    public double bossFrontY;

    public double bossFrontLeftX;
    public double bossFrontLeftY;

    public double bossFrontRightX;
    public double  bossFrontRightY;

    /**
     * Takes the first living big AI snake in list order as the boss and marks one point 3 radii
     * ahead of its head, plus two more 3 radii to that point's left and right. Example: head
     * (0,0), dir 0, radius 10 gives front (30,0), left (30,30) and right (30,-30). With no boss
     * found, bossSnakeHead is null and the front coordinates keep their last values.
     */
    private void checkBossPoint(){
        bossSnakeHead = null;
        int count = allPointArray.size();
        for(int i=0;i<count;i++){
            ArrayList<OPointInfo> bodyPoints = allPointArray.get(i);
            if(bodyPoints.size()>=2){ //至少保证有头和脖子
                OPointInfo headPoint = bodyPoints.get(0);
                OSnakeInfo snakeInfo  = headPoint.snakeInfo;
                if(snakeInfo.isBigAi && snakeInfo.isAlive){
                    bossSnakeHead = headPoint;
                    break;
                }

            }
        }

        if(bossSnakeHead!=null){
            double r = bossSnakeHead.snakeInfo.bodyGlRadius*3;
            double dir = bossSnakeHead.dir;

            bossFrontX = bossSnakeHead.x + Math.cos(dir)*r;
            bossFrontY = bossSnakeHead.y + Math.sin(dir)*r;

            bossFrontLeftX = bossFrontX + Math.cos(dir + MathUtils.PI_Half)*r;
            bossFrontLeftY= bossFrontY + Math.sin(dir + MathUtils.PI_Half)*r;

            bossFrontRightX= bossFrontX + Math.cos(dir - MathUtils.PI_Half)*r;
            bossFrontRightY= bossFrontY + Math.sin(dir - MathUtils.PI_Half)*r;
        }
    }

    /**
     * 遍历所有节点
     */
    private void detectionData(){
        int count = allPointArray.size();
        // The boss is found once per frame before any head is checked, so every head in this pass
        // sees the same boss values.
        checkBossPoint();
        for(int i=0;i<count;i++){
            ArrayList<OPointInfo> bodyPoints = allPointArray.get(i);//第 i 条蛇
            if(bodyPoints.size()>=2){ //至少保证有头和脖子
                OPointInfo headPoint = bodyPoints.get(0);
                checkPoint(headPoint);
            }
        }
    }


    public abstract void initMeshAndData();
    public abstract void testMeshInfo(OMeshInfo meshInfo);

    public abstract void initConfig();

    /**
     * Returns the unsigned angle between (a,b) and (c,d), from 0 to π, as the acos of their
     * normalised dot product; a zero-length vector divides by zero and yields NaN.
     */
    public static double getVectorRadians(double a, double b, double c, double d) {
        double front = a * c + b * d;
        double size_1 = Math.sqrt(a * a + b * b);
        double size_2 = Math.sqrt(c * c + d * d);
        double behind = size_1 * size_2;

        /*获取夹角的角度值，范围0~180°*/
        double cosOfAngle = front / behind;
        return Math.acos(cosOfAngle);
    }


    /**
     * True when the point lies within viewRadius of the heading on either side, so the whole cone
     * is twice viewRadius wide. With radians 0 and viewRadius π/4, the point (1,1) from the centre
     * sits at exactly π/4 and is not visible.
     */
    protected static boolean isPointVisual(double centerX, double centerY, double pX, double pY, double radians, double viewRadius){
        // 将点(pX, pY)转换为相对于蛇中心(centerX, centerY)的坐标系
        double relPX = pX - centerX;
        double relPY = pY - centerY;

        // 蛇的朝向向量(dirX, dirY)
        double dirX = Math.cos(radians);
        double dirY = Math.sin(radians);

        // 计算点(relPX, relPY)与蛇朝向向量(dirX, dirY)之间的夹角
        double angle = getVectorRadians(relPX, relPY, dirX, dirY);

        return angle < viewRadius;
    }


    /**
     * isInScreen is cleared just before addBodyMesh and read right after it, so the count reflects
     * only this frame's mesh pass. Only a length above 0 can make longestSnake, and on a tie the
     * earlier snake stays.
     */
    private void sortData(){
        longestSnake = null;
        GameDebugInfo.renderSnakeCount = 0;
        int count = this.allPointArray.size();
        double best = 0;
        for(int i=0;i<count;i++){
            ArrayList<OPointInfo> bodyPoints = allPointArray.get(i);//第 i 条蛇
            if(bodyPoints.size()>=2){ //至少保证有头和脖子
                OPointInfo headPoint = bodyPoints.get(0);
                OSnakeInfo snakeInfo  = headPoint.snakeInfo;
                headPointMap.put(snakeInfo,headPoint);
                bodyPointMap.put(snakeInfo,bodyPoints);

                //网格
				snakeInfo.isInScreen = false;
                meshUtil.addBodyMesh(bodyPoints);

                if(snakeInfo.isInScreen){
                    GameDebugInfo.renderSnakeCount++;
                }

                double curLen = snakeInfo.length;
                if(curLen > best){
                    best = curLen;
                    longestSnake = snakeInfo;
                }
            }
        }
    }

    public double getScopeDis(double value){
        // In magnet state the value is scaled by a fixed config rate; otherwise the snake's
        // showValue decides the eat range.
        if(curSnake.isInMagnetState()){
            return value * OGameConfig.ol_prop_magnet_increase_collision_rate;
        }
        return curSnake.showValue.getEatScope(value);
    }

    // ## ai 主要逻辑 ###
    protected void changeAiDirection(BorderInfo borderInfo, AiBrain brain){
        //躲避的距离
        double curBodyGLWidth = this.curBodyGLWidth;
        // These distances are positive inside the map, and warn_border_dis is the one to the
        // closest wall.
        double top_border_dis = borderInfo.top_border - y;
        double left_border_dis = x - borderInfo.left_border;
        double bottom_border_dis = y - borderInfo.bottom_border;
        double right_border_dis = borderInfo.right_border - x;

        double warn_border_dis = Math.min(Math.min(Math.min(left_border_dis,right_border_dis),top_border_dis),bottom_border_dis);

        double round = curBodyGLWidth * brain.border_warn_dis_rate;
        double warn_body_dis = curBodyGLWidth * brain.body_warn_dis_rate;
        double wreck_visible_dis = brain.wreck_visible_dis;

        // When another snake is closer than every wall, fleeing it comes before the wall check;
        // otherwise the wall comes first. Example: with wall 50, snake 40 and warn_body_dis 45,
        // the snake flees; with wall 30, snake 40 and round 35, the border branch runs.
        if(nearest_snake_dis < warn_border_dis){//蛇的最近距离比墙还近
            if(nearest_snake_dis<= warn_body_dis){ //
                changeDirectionByNearestSnake();
            }
            //和墙的距离小于安全距离
            else if(warn_border_dis <= round){
                changeDirectionForBorder(warn_border_dis,left_border_dis,top_border_dis,right_border_dis,bottom_border_dis);
            }
            //最近碎片的距离在可见范围内
            else if(nearest_wreck_dis <= wreck_visible_dis && wreck_visible_dis >0){
                changeDirectionByNearestWreck();
            }
            // 随机改变方向
            else{
                changeRandomDirection(brain.change_dir_probability);
            }
        }
        else{//蛇的最近距离比墙还远

            //和墙的距离小于安全距离
            if(warn_border_dis <= round){
                changeDirectionForBorder(warn_border_dis,left_border_dis,top_border_dis,right_border_dis,bottom_border_dis);
            }
            //和最近蛇的距离小于警戒距离
            else if((nearest_snake_dis) <= warn_body_dis){
                changeDirectionByNearestSnake();
            }
            //最近碎片的距离在可见范围内
            else if(nearest_wreck_dis <= wreck_visible_dis && wreck_visible_dis >0){
                changeDirectionByNearestWreck();
            }
            // 随机改变方向
            else{
                changeRandomDirection(brain.change_dir_probability);
            }
        }
    }

    //根据围墙重置角度
    protected void changeDirectionForBorder(double warn_border_dis,double left_border_dis,double top_border_dis,double right_border_dis,double bottom_border_dis){
        // Steers straight away from the nearest wall: 0° points right from the left wall, 90° up
        // from the bottom, 180° left from the right and 270° down from the top. On a tie, the
        // first match in the order left, top, right, bottom wins.
        int target_degree = 0;
        if(warn_border_dis == left_border_dis){
            target_degree = 0;
        }else if(warn_border_dis == top_border_dis){
            target_degree = 270;
        }else if(warn_border_dis == right_border_dis){
            target_degree =  180;
        }else if(warn_border_dis == bottom_border_dis){
            target_degree =  90;
        }
        curSnake.targetAiDegree = target_degree;
    }

    //根据最近的蛇更新角度
    protected void changeDirectionByNearestSnake(){
        // disX and disY point from the other snake to this head, so the target heading leads away
        // from it. acos gives only 0 to 180°, so a negative disY moves the result to the lower
        // half: disX 0 and disY -5 give 90°, which becomes 270°.
        double disX = x - nearest_snake_x;
        double disY = y - nearest_snake_y;
        //向量（1,0）与  最近蛇方向的夹角
        double vector_radians = getVectorRadians(disX,disY,1,0);
        if(disY < 0){vector_radians = 2*Math.PI - vector_radians;}

        int target_degree = (int) Math.toDegrees(vector_radians);
        curSnake.targetAiDegree = target_degree;
    }
    //根据最近的碎片更新角度
    protected void changeDirectionByNearestWreck(){
        // Uses the same conversion as above, but the vector points from the head to the wreck, so
        // the snake turns toward it.
        double disX = nearest_wreck_x - x;
        double disY = nearest_wreck_y - y;
        double vector_radians = getVectorRadians(disX,disY,1,0);
        if(disY < 0){ vector_radians = 2*Math.PI - vector_radians;}

        int target_degree = (int) Math.toDegrees(vector_radians);
        curSnake.targetAiDegree = target_degree;
    }

    //根据随机生成角度
    protected void changeRandomDirection(float change_dir_probability){
        // With probability change_dir_probability, this picks a uniform degree from 0 to 359;
        // otherwise targetAiDegree keeps its old value.
        float r = PseudoUtil.nextFloat();
        if(r < change_dir_probability){
            int degree = (int)(360*PseudoUtil.nextFloat());
            curSnake.targetAiDegree = degree;
        }
    }

    /**
     * A human-controlled snake gets an automatic heading only once continue511ActionCount reaches
     * the configured threshold. Even then, only a snake within 4 head radii or a wall within 6
     * radii sets a heading, and -1 clears it.
     */
    protected void changeUserDirection(){
        //玩家ai 或者连续 511 次数未达到阈值时，重置角度
        if((curSnake.isPlayerAi()) || curSnake.continue511ActionCount < OGameConfig.ol_auto_direction_511_count){
            curSnake.targetAiDegree = -1;
            return;
        }
        else{
            //判断蛇身和最近蛇距离 是否小于  4节的蛇头
            if(this.nearest_snake_dis < curSnake.bodyGlRadius*4){
                changeDirectionByNearestSnake();
            }
            //判断蛇身和围墙距离 是否小于  6节的蛇头
            else{
                double left_border_dis = x - mapBorder.left_border;
                double top_border_dis = mapBorder.top_border - y;
                double right_border_dis = mapBorder.right_border - x;
                double bottom_border_dis = y - mapBorder.bottom_border;
                double warn_border_dis = Math.min(Math.min(Math.min(left_border_dis,right_border_dis),top_border_dis),bottom_border_dis);
                if(warn_border_dis<curBodyGLWidth*6){
                    changeDirectionForBorder(warn_border_dis,left_border_dis,top_border_dis,right_border_dis,bottom_border_dis);

                }
                else{
                    curSnake.targetAiDegree = -1;
                }

            }

        }
    }

    protected abstract void changeAiDirection();

    // 蛇头的碰撞
    public void checkPoint(OPointInfo headPoint){
        OSnakeInfo snakeInfo  = headPoint.snakeInfo;
        curSnake = snakeInfo;
        curBodyGLWidth = snakeInfo.bodyGlRadius;
        curBodyPoints = bodyPointMap.get(curSnake);

        x = headPoint.x;
        y = headPoint.y;
        rad = headPoint.dir;

        // Nearest distances belong to one head; without this reset a snake would inherit the
        // neighbours found for the previous head.
        nearest_snake_dis = default_dis;
        nearest_wreck_dis = default_dis;

        if(!checkBorder()){
            return;
        }

        // The action handler is reset only for snakes that survive the border check; a border
        // death skips the mesh scan, the steering and handlerAction.
        oAiActionHandler.reset(collisionTurnNum,curSnake,headPoint);

        // Scans the head's cell and its neighbours, skipping cells past the grid edges. Example:
        // cell 16 lies in column 0, so it tests 16, 0, 32, then 17, 1 and 33 on the right, and
        // nothing on the left.
        int mesh_num = OMeshUtil.getMeshNum(x,y);
        testMesh(mesh_num);

        testTop(mesh_num);
        testBottom(mesh_num);

        //每行 16 个网格，不在最左列时检测左侧
        if(mesh_num%16!=0){
            testLeftMesh(mesh_num);
        }

        //不在最右列时检测右侧
        if((mesh_num+1)%16!=0){
            testRightMesh(mesh_num);
        }

        if(curSnake.isSnakeAi){
            changeAiDirection();
        }else{
            changeUserDirection();
        }

        // This runs last, after steering has set targetAiDegree for this head.
        oAiActionHandler.handlerAction();

    }

    /**
     * Applies the same test as checkBorder, but the caller passes the margin directly instead of
     * 0.6 of a radius.
     */
    public static boolean isOutOfBorder( double x, double y, double split_gl_width) {
        return (x < (mapBorder.left_border + split_gl_width) || //左边
                x > (mapBorder.right_border - split_gl_width) || //右边
                y > (mapBorder.top_border - split_gl_width) || //上边
                y < (mapBorder.bottom_border + split_gl_width)); //下边
    }

    private void testTop(int mesh_num) {
        int top_mesh_num = mesh_num - 16;
        if(top_mesh_num >= 0){
            testMesh(top_mesh_num);
        }
    }

    private void testBottom(int mesh_num) {
        int bottom_mesh_num = mesh_num + 16;
        if(bottom_mesh_num <= size){
            testMesh(bottom_mesh_num);
        }
    }

    private void testLeftMesh(int mesh_num) {
        // This is only called when the cell is not in column 0, so mesh_num - 1 stays in the same
        // row.
        int left_mesh_num = mesh_num - 1;
        testMesh(left_mesh_num);
        testTop(left_mesh_num);
        testBottom(left_mesh_num);
    }

    private void testRightMesh(int mesh_num) {
        int right_mesh_num = mesh_num + 1;
        testMesh(right_mesh_num);
        testTop(right_mesh_num);
        testBottom(right_mesh_num);
    }

    private void testMesh(int mesh_num){
        OMeshInfo meshInfo = this.meshUtil.meshInfos[mesh_num];
        testMeshInfo(meshInfo);
    }

    /**
     *  检测碰到的数据，存储起来，做其他辅助
     */
    public void doDetection(int collisionTurnNum){
        // The pool's frame hook runs before the subclass rebuilds its data. The turn number is
        // stored before any head is checked, so checkPoint can pass it to the action handler.
        OPointInfoPool.getInstance().onFrame(collisionTurnNum);
        this.collisionTurnNum = collisionTurnNum;
		initMeshAndData();
        sortData();
        detectionData();
    }

    protected void doSnakeDie(OSnakeInfo dieSnake,OSnakeInfo killerSnake) {
        boolean self_die = (killerSnake == null);
        // A kill by another snake is ignored when either snake is shielded or in super state; a
        // self death, with killerSnake null as from the border, always goes ahead.
        if(!self_die && (dieSnake.isInShieldState() || dieSnake.isInSuper() || killerSnake.isInShieldState() || killerSnake.isInSuper())){
            return;
        }
        showSnakeDieUi(dieSnake,killerSnake);
        String killer_uid = self_die ? "" : killerSnake.uid;
        dieSnake.doDie(killer_uid);

        int dieSound = getCurrentSoundType(dieSnake, killerSnake);
        SoundUtil.setSoundType(dieSound);
    }

    public abstract void showSnakeDieUi(OSnakeInfo dieSnake,OSnakeInfo killerSnake);

    /**
     * Chooses a sound code. A death involving any AI returns 100, or 20 if the dead snake is the
     * local one, and records no names. Otherwise a kill records both names and teams, and the
     * game's first kill returns 1. After that, priority goes: longest snake 3, revenge by the
     * local snake 4, then the kill-streak codes, and anything else stays 100.
     */
    protected int getCurrentSoundType(OSnakeInfo dieSnake, OSnakeInfo killerSnake) {
        int dieSound = 100;

        if(dieSnake.isSnakeAi || (killerSnake!= null && killerSnake.isSnakeAi)){
            if(dieSnake.isSnakeSelf){
                dieSound = 20;
            }
            return dieSound ;
        }

        if(killerSnake != null) {
            SoundUtil.killerName = killerSnake.name;
            SoundUtil.killer_team_id = killerSnake.team_id;
            SoundUtil.dieName = dieSnake.name;
            SoundUtil.die_team_id = dieSnake.team_id;

            if(GameStatus.isFirstKill){
                GameStatus.isFirstKill = false;
                return 1;
            }
        }

        if(dieSnake.isSnakeSelf){
            dieSound = 20;
        }else{
            if(killerSnake == null){
                dieSound =  100;
            }else{
                if(dieSnake == longestSnake){
                    dieSound = 3;
                }else if(killerSnake.isSnakeSelf && killerSnake.revenged){
                    dieSound = 4;
                }else{
                    // Example: continueKillCount 10 gives 0 and sound 5, and 9 gives 4 and sound
                    // 6; a count of 0 maps to -1, so it matches none of them. noneStopKillCount
                    // from 7 and up down to 3 then gives sounds 9 to 13.
                    int g = killerSnake.continueKillCount > 0 ? killerSnake.continueKillCount % 5 : -1;
                    if(g == 0) {
                        dieSound = 5;
                    }else if(g == 4){
                        dieSound = 6;
                    }else if(g == 3){
                        dieSound = 7;
                    }else if(killerSnake.noneStopKillCount >=7){
                        dieSound = 9;
                    }else if(killerSnake.noneStopKillCount ==6){
                        dieSound = 10;
                    }else if(killerSnake.noneStopKillCount ==5){
                        dieSound = 11;
                    }else if(killerSnake.noneStopKillCount ==4){
                        dieSound = 12;
                    }else if(killerSnake.noneStopKillCount ==3){
                        dieSound = 13;
                    }
                }
            }
        }


        return dieSound ;
    }
}
