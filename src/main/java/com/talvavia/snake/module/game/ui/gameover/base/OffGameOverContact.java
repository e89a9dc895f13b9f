/*
 * Declares the contract between the offline game-over screen and its presenter: the presenter
 * reads score info and end parameters, loads server data and handles exit, restart and share,
 * while driving the view through scene changes, progress dialogs, skin preview and closing. The
 * two int constants are scene ids of the kind showNextScene and onNextScene take.
 */
package com.talvavia.snake.module.game.ui.gameover.base;

import android.content.Context;

import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;

public interface OffGameOverContact {

    //通用End失败页
    int ErrorScene = 1;

    //自定义页
    int CustomScene = 2;

    /**
     * showNextScene is generic so each scene id can carry its own payload type.
     */
    interface View {
        /**
         * view的context
         * @return
         */
        Context getContainerContext();

        /**
         * 展示下一个SCENE
         *
         * @param scene
         * @param data
         * @param <T>
         */
        <T> void showNextScene(int scene, T data);

        /**
         * 关闭页面
         */
        void close();

        /**
         * 显示进度提示
         */
        void showProgressDialog();

        /**
         * 隐藏进度提示
         */
        void hideProgressDialog();

        /**
         * 展示皮肤预览界面
         * @param isPlayGift
         */
        void showSkinPreview(boolean isPlayGift);
    }

    /**
     * Two contexts are available: the view's container context from View and the previous page's
     * from getParentContext.
     */
    interface Presenter {

        /**
         * 获取view
         *
         * @return
         */
        View getView();

        /**
         * 获取上一页context
         *
         * @return
         */
        Context getParentContext();

        /**
         * 通知Presenter切换到下一个Scene
         */
        void onNextScene(int scene);

        /**
         * 退出游戏
         */
        void doExitGame();

        /**
         * 重新开始游戏
         */
        void doRestartGame();

        /**
         * 分享成绩
         */
        void doShareScore();

        /**
         * 获取离线游戏分数信息
         *
         * @return
         */
        OffGameScoreInfo getGameScoreInfo();

        /**
         * 获取结束页参数
         *
         * @return
         */
        GameEndData getEndParam();

        /**
         * 获取GameOver页面的数据
         */
        void getServerData();
    }
}
