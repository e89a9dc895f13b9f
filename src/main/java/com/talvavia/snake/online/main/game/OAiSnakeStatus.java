/*
 * Holds the per-snake AI state of the online game and carries it across snapshots. createSnapShot
 * copies the synced fields into a protobuf message, and initFromSnapProto reads the same fields
 * back; isPlayerAi is left out of both. The elude, attack and random speed-up counters hold the
 * game frame at which that behaviour ends, not a remaining count. onFrame compares them with the
 * current frame and clears them to 0 once they have passed, and 0 means inactive.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.main.controller.PseudoUtil;

public class OAiSnakeStatus {
    public boolean isPlayerAi;

    public int attackFrameCount = 0;

    public int speedUpRandomFrameCount = 0;

    /**
     * Holds one of the DIR_TYPE_* codes below, and reset puts it back to DIR_TYPE_NONE.
     */
    public int changeDirectionType= DIR_TYPE_NONE;

    /**
     * A value of -1 means no target direction has been set, which is the value reset restores.
     */
    public int targetDegree = -1;
    public static final int DIR_TYPE_NONE = 0;
    public static final int DIR_TYPE_BODY = 1;
    public static final int DIR_TYPE_BORDER = 2;
    public static final int DIR_TYPE_WRECK = 3;
    public static final int DIR_TYPE_ATTACK = 4;
    public static final int DIR_TYPE_FLOATER = 5;
    public static final int DIR_TYPE_PROP = 6;



    /**
     * This is the length of an elude in frames; setStartEludeSnake adds it to the current frame to
     * get the end frame.
     */
    private static final int ELUDE_SNAKE_FRAME = 13;
    public int eludeSnakeFrameCount=0;


    public int speedUp=0;

    public double dirTargetX;
    public double dirTargetY;

    public int reviveTurn;
    public double reviveLength;


    public SnapshotPackets.player_ai_snake_status createSnapShot(){

        SnapshotPackets.player_ai_snake_status.Builder builder = SnapshotPackets.player_ai_snake_status.newBuilder()
                .setAttackFrameCount(attackFrameCount)
                .setSpeedUpRandomFrameCount(speedUpRandomFrameCount)
                .setChangeDirectionType(changeDirectionType)
                .setTargetDegree(targetDegree)
                .setEludeSnakeFrameCount(eludeSnakeFrameCount)
                .setSpeedUp(speedUp)
                .setTargetX(dirTargetX)
                .setTargetY(dirTargetY)
                .setReviveTurn(reviveTurn)
                .setReviveLength(reviveLength);
        return builder.build();
    }

    public void initFromSnapProto(SnapshotPackets.player_ai_snake_status status){
        this.attackFrameCount = status.getAttackFrameCount();
        this.speedUpRandomFrameCount = status.getSpeedUpRandomFrameCount();
        this.changeDirectionType = status.getChangeDirectionType();
        this.targetDegree = status.getTargetDegree();
        this.eludeSnakeFrameCount = status.getEludeSnakeFrameCount();
        this.speedUp = status.getSpeedUp();
        this.dirTargetX = status.getTargetX();
        this.dirTargetY = status.getTargetY();
        this.reviveTurn = status.getReviveTurn();
        this.reviveLength = status.getReviveLength();
    }

    public void onFrame(int gameFrame){
        // An elude clears on its end frame itself (<=), while the attack and random speed-up
        // counters clear only one frame later (<).
        if(eludeSnakeFrameCount >0 && eludeSnakeFrameCount <=gameFrame)eludeSnakeFrameCount=0;
        if(attackFrameCount >0 && attackFrameCount < gameFrame)attackFrameCount = 0;
        if(speedUpRandomFrameCount >0 && speedUpRandomFrameCount < gameFrame)speedUpRandomFrameCount = 0;
    }

    public void reset(){
        isPlayerAi=false;
        attackFrameCount = 0;
        speedUpRandomFrameCount = 0;
        changeDirectionType= DIR_TYPE_NONE;
        targetDegree = -1;
        eludeSnakeFrameCount = 0;
        speedUp=0;
        dirTargetX=0;
        dirTargetY=0;
        reviveTurn =0;
        reviveLength = 0;
    }

    public void setReviveTurn(int gameFrame,double reviveLength){

        //复活帧 = 当前帧 + 19 + [0, 38) 的随机帧数
        int startCount = 19;
        int max = startCount * 2;
        // Example: at gameFrame 100 with nextFloat 0.5, dt is 19, so reviveTurn becomes 138.
        int dt = (int)(max * PseudoUtil.nextFloat());
        this.reviveTurn = gameFrame+startCount+dt;
        this.reviveLength = reviveLength;
    }

    /**
     * Turning speed-up off also clears the random speed-up end frame, but turning it on leaves
     * that frame as it is.
     */
    public void speedUp(boolean isSpeedUpAi){
        if(isSpeedUpAi){
            speedUp=1;
        }
        else{
            speedUp=0;
            speedUpRandomFrameCount=0;
        }
    }

    public boolean isEluding(){
        // This stays true from setStartEludeSnake until onFrame reaches the stored end frame.
        return eludeSnakeFrameCount>0;
    }

    public void setStartEludeSnake(int gameFrame){
        this.eludeSnakeFrameCount = gameFrame+ELUDE_SNAKE_FRAME;
    }

    public void setTargetDirection(int finalDegree) {
        targetDegree = finalDegree;
    }
}
