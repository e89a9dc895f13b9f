/*
 * Collects fixed values for drawing snakes: z-order numbers for the name, head, tail, second node
 * and six body textures; default drawable ids for wrecks, drops and the kill effect; and the
 * speed-effect textures with their size ratios to the head region.
 */
package com.talvavia.snake.game.source.texture;

import com.talvavia.cmpgame.R;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.resource.loader.TextureLoader;

/**
 * 这个类就是用于存储游戏中的蛇的一些常量和纹理
 * 这里其实只是简单创建纹理的地方
 */
public class TextureContacts {


    public static class Snake {

        /**
         * Fixed z-orders 1 to 4; the body values continue from 5 upward, so each body texture has
         * a larger value than these.
         */
        public static final int Z_ORDER_NAME = 1;
        public static final int Z_ORDER_HEAD = 2;
        public static final int Z_ORDER_TAIL = 3;
        public static final int Z_ORDER_SECOND_NODE = 4;

        //上面是固定的Z值，身体是一个数组
        //顺次给出每个纹理的Z值
        public static final int Z_ORDER_BODY1 = 5;
        private static final int Z_ORDER_BODY2 = 6;
        private static final int Z_ORDER_BODY3 = 7;
        private static final int Z_ORDER_BODY4 = 8;
        private static final int Z_ORDER_BODY5 = 9;
        private static final int Z_ORDER_BODY6 = 10;

        //用于写的时候更加方便的定义
        public static int[] bodyZIndexArray = new int[]{
                Z_ORDER_BODY1,
                Z_ORDER_BODY2,
                Z_ORDER_BODY3,
                Z_ORDER_BODY4,
                Z_ORDER_BODY5,
                Z_ORDER_BODY6,
        };

    }


    /**
     * 额外的一些默认纹理
     */
    public static class Extra {
        //各种基础的默认的纹理
        public static int default_wreck_id = R.drawable.skin_1_body;
        public static int default_drop_id = R.drawable.skin_1_food;
        public static int default_kill_effect_id = R.drawable.ol_kill_effect_doge;
    }


    /**
     * 游戏中需要用到的技能的纹理，速度之类的Buff
     */
    public static class Speed {

        /**
         * Index order matters: getSpeedTextures keeps it, and getSpeedScale writes its pairs in
         * the same order.
         */
        private static int[] speed_ids = {
                R.drawable.online_speedup_body,         //蛇运动状态光圈  //速度快 满格
                R.drawable.ol_speed_buff_normal,        //速度加成Buff
                R.drawable.ol_speed_buff_speedup,       //速度加成Buff
        };

        public static GLTexture[] getSpeedTextures() {
            GLTexture[] v = new GLTexture[speed_ids.length];
            for (int i = 0; i < speed_ids.length; i++) {
                v[i] = TextureLoader.getGlTextureFromRes(speed_ids[i]);
            }
            return v;
        }

        public static double[] getSpeedScale(GLTexture[] speedTextures, GLTextureRegion headRegion) {
            //速度加成 放大倍数越大 范围越大
            double[] scales = new double[speedTextures.length * 2];
            for (int i = 0; i < speedTextures.length; i++) {
                // Each texture gets a width and a height scale, its size over the head region's
                // size times 1.5, stored in pairs. For example, a 96-wide texture on a 64-wide
                // head region gives 96 / 64 * 1.5 = 2.25 at index 0.
                scales[2 * i] = speedTextures[i].getWidth() / headRegion.getRegionWidth() * 1.5f;
                scales[2 * i + 1] = speedTextures[i].getHeight() / headRegion.getRegionHeight() * 1.5f;
            }
            return scales;
        }
    }
}
