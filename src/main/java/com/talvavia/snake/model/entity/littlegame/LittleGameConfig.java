/*
 * Holds the little-game list as SrcListBean entries, each carrying a game's source, loading URL,
 * md5 and integer flags that isWeb and isTransparent turn into booleans.
 */
package com.talvavia.snake.model.entity.littlegame;

import java.util.List;

/**
 * 小游戏列表
 */

public class LittleGameConfig {

    private List<SrcListBean> src_list;

    public List<SrcListBean> getSrc_list() {
        return src_list;
    }

    public void setSrc_list(List<SrcListBean> src_list) {
        this.src_list = src_list;
    }

    public static class SrcListBean {

        private int use_web; // 1使用网页加载
        private int transparent; // 1透明
        private String src;
        private int exit_flag;
        private int game_id; // 游戏Id
        private String loading_url; // loading界面的Url
        private String md5;

        public int getExit_flag() {
            return exit_flag;
        }

        public int getGame_id() {
            return game_id;
        }

        public String getLoading_url() {
            return loading_url;
        }

        public String getMd5() {
            return md5;
        }

        public String getSrc() {
            return src;
        }

        public void setExit_flag(int exit_flag) {
            this.exit_flag = exit_flag;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setLoading_url(String loading_url) {
            this.loading_url = loading_url;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        /**
         * Builds a per-game key from the id: game_id 7 gives little_game_unzip_7, and an unset id
         * of 0 gives little_game_unzip_0, so all entries without an id share one key.
         */
        public String getUnZipKey() {
            return "little_game_unzip_" + getGame_id();
        }

        /**
         * Strict equality with 1, so 0 (the value when the JSON omits use_web) or any other number
         * means not web; isTransparent follows the same rule.
         */
        public boolean isWeb() {
            return use_web == 1;
        }

        public boolean isTransparent() {
            return transparent == 1;
        }
    }
}
