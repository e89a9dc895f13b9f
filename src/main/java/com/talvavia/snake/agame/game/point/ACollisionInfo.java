/*
 * Collision data for game points: a type bit, a unique key from a static counter, a Morton code on
 * the map grid and an index into a tree, plus an optional owning snake and a listener. calcMorton
 * normalises x and y against the map bounds from AGameConfig. It then interleaves their 16-bit
 * grid coordinates with part1By1 and bit-reverses the result with reverseBits. Keys are issued on
 * construction and again on each pop from the recycler pool. copyTo copies the key, so a copy
 * shares it.
 */
package com.talvavia.snake.agame.game.point;

import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.core.ASnakeInfo;

public class ACollisionInfo extends APointInfo{

    /*
     * 类型的起始值跳跃2次方
     */
    public static final int TYPE_SNAKE = 1;
    public static final int TYPE_PEAS = 2; // 2^n
    public static final int TYPE_WRECK = 4;
    public static final int TYPE_DROP = 8;
    public static final int TYPE_KILL = 16;
    public static final int TYPE_MISSILE = 64;
    public static final int TYPE_STONE = 32;
    public static final int TYPE_ELECTRICITY = 128;
    public static final int TYPE_BOMB = 256;
    public static final int TYPE_TERRAIN = 512;
    public static final int TYPE_BOARDER = 1024;
    public static final int TYPE_SHIELD = 2048; //2^11
    public static final int TYPE_MAGNET = 4096;
    public static final int TYPE_INVINCIBLE = 8192; //2^13
    public static final int TYPE_TIME = 32768; // 2^15
    public static final int TYPE_COIN = 16384;
    public static final int TYPE_HAMBURGER = 65536;
    public static final int TYPE_DOUBLE_SCORE = 131072;
    public static final int TYPE_BATTERY = 262144;
    public static final int TYPE_CORDIAL = 524288; //2^19
    public static final int TYPE_HELMET = 1048576;
    public static final int TYPE_PROP = 2097152;
    public static final int TYPE_SHOCK = 4194304;


    /**
     * Maps a type to a numeric code given as a string: border "1", snake "2", electricity "3",
     * missile "4", stone "5", anything else "0". Because it compares with ==, a value with several
     * type bits set yields "0".
     */
    public static String getReasonForStatics(int type){
        int result = 0;
        if(type == ACollisionInfo.TYPE_SNAKE){
            result = 2;
        } else if(type == ACollisionInfo.TYPE_BOARDER){
            result = 1;
        }
        else if(type == ACollisionInfo.TYPE_ELECTRICITY){
            result = 3;
        } else if(type == ACollisionInfo.TYPE_MISSILE){
            result = 4;
        } else if(type == ACollisionInfo.TYPE_STONE){
            result = 5;
        }
        return String.valueOf(result);
    }

    /**
     * Shared by every instance and never reset here; each new key is the counter pre-incremented,
     * so the first key issued is 1.
     */
    public static int key_indicator = 0;
    public interface PassivityRemoveListener{
        void onPassivityRemoved(ACollisionInfo thisCollision, ACollisionInfo other);
    }
    public int treeIndex = -1; //-1 mean the point is not in the tree
    public int key = ++key_indicator;
    public int type;
    public int morton;
    public ASnakeInfo snakeInfo;
    public PassivityRemoveListener passivityRemoveListener;
    /*
     * public
     */
    public int calcMorton(){
        // Example: x at the map's left edge gives nx 0, and x at the horizontal centre gives 0.5.
        double nx = (x - AGameConfig.map_left) / AGameConfig.map_width; // -> (0, 1)
        double ny = (y - AGameConfig.map_bottom) / AGameConfig.map_height;

        // Each coordinate is scaled to 16 bits, so 0.5 becomes 32768. The x bits go to odd
        // positions and the y bits to even ones. With nx 0.5 and ny 0, bit 15 of x moves to bit 30
        // and then bit 31, and reverseBits turns 0x80000000 into 1, so the coarsest split ends up
        // in the lowest bit.
        morton = reverseBits(part1By1((int) (long) (nx * (1 << 16))) << 1 | part1By1((int) (long) (ny * (1 << 16))));
        return morton;
    }

    @Override
    public <T extends APointInfo> void copyTo(T point) {
        super.copyTo(point);

        if (point instanceof ACollisionInfo) {
            ACollisionInfo pointInfo = (ACollisionInfo)point;
            pointInfo.key = key;
            pointInfo.type = type;
            pointInfo.morton = morton;
            pointInfo.treeIndex = treeIndex;
            pointInfo.snakeInfo = snakeInfo;
            pointInfo.passivityRemoveListener = passivityRemoveListener;
        }
    }

    @Override
    public void onPopFromRecyclerPool() {
        super.onPopFromRecyclerPool();
        // A fresh key for each reuse, so a recycled object does not share a key with its earlier
        // use.
        key = ++key_indicator;
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        type = 0;
        morton = 0;
        treeIndex = -1;
        snakeInfo = null;
        passivityRemoveListener = null;
    }


    private static int part1By1(int x) {
        // For inputs below 65536, spreads the bits so that bit i ends at bit 2i, each step halving
        // the width of the bit groups; for example, bit 15 ends at bit 30.
        x = (x ^ (x << 8)) & 0x00ff00ff; // 清空8-15位
        x = (x ^ (x << 4)) & 0x0f0f0f0f; // 清空4-7位
        x = (x ^ (x << 2)) & 0x33333333; // 清空2-3位
        x = (x ^ (x << 1)) & 0x55555555; // 清空1位
        return x;
    }

    private static int reverseBits(int n) {
        // Swaps adjacent bits, then pairs, nibbles, bytes and halves, which reverses all 32 bits;
        // the unsigned shift >>> keeps the sign bit from being copied in.
        n = ((n & 0x55555555) << 1) | ((n & 0xaaaaaaaa) >>> 1);
        n = ((n & 0x33333333) << 2) | ((n & 0xcccccccc) >>> 2);
        n = ((n & 0x0f0f0f0f) << 4) | ((n & 0xf0f0f0f0) >>> 4);
        n = ((n & 0x00ff00ff) << 8) | ((n & 0xff00ff00) >>> 8);
        n = ((n & 0x0000ffff) << 16) | ((n & 0xffff0000) >>> 16);
        return n;
    }
}
