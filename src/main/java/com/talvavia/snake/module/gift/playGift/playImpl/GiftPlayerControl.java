package com.talvavia.snake.module.gift.playGift.playImpl;

import com.talvavia.snake.module.gift.playGift.playerRepository.loader.PlayerDataLoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;

/**
 * 播放器的具体执行 :
 * <p>
 * 判断状态 => 读取数据 => 控件生成 => 动画展示
 */
public interface GiftPlayerControl {

    /**
     * 是否可以播放
     *
     * @param displayData 数据兼容
     * @return true/false 是/否
     */
    boolean canPlay(BasePlayData displayData);

    /**
     * 生成所需view
     *
     * @param displayData 数据兼容
     * @return 端内播放控件
     */
    GiftPlayBaseView generateAnimationView(BasePlayData displayData);

    /**
     * 准备播放数据
     *
     * @param data     礼物 & 接收者 等基础信息
     * @param callback 回调网络数据处理结果 & 音频下载结果
     */
    void prepare(PlaySourceData data, PlayerDataLoader.Callback<BasePlayData> callback);

    /**
     * 资源添加到UI上
     *
     * @param playAnimView 动画控件
     * @param displayData  数据兼容
     */
    void addAnimationView(GiftPlayBaseView playAnimView, BasePlayData displayData);

    /**
     * 资源播放
     *
     * @param playAnimView 动画控件
     * @param displayData  数据兼容
     */
    void playAnimationView(GiftPlayBaseView playAnimView, BasePlayData displayData);

    /**
     * 资源释放
     *
     * @param playAnimView 动画控件
     */
    void release(GiftPlayBaseView playAnimView);

}
