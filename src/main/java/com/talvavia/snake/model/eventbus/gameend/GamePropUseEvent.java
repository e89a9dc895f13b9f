/*
 * Either carries a prop with a description or only a flag to hide the prop button. Each
 * constructor leaves the other fields at their defaults.
 */
package com.talvavia.snake.model.eventbus.gameend;

import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;

public class GamePropUseEvent {

    public boolean hidePropBt;
    public GamePropModel propModel; //表示是否道具为空 表示刷新按键
    public String desc;

    public GamePropUseEvent(GamePropModel propModel,String desc){
        this.propModel = propModel;
        this.desc = desc;
    }

    public GamePropUseEvent(boolean hidePropBt){
        this.hidePropBt = hidePropBt;
    }
}
