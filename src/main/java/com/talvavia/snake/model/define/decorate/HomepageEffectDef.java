/*
 * Integer codes for the three homepage effect types, numbered 1 to 3.
 */
package com.talvavia.snake.model.define.decorate;

/**
 * <p/>
 * Description:首页效果的类型
 */
public interface HomepageEffectDef {
    int EFFECT_TYPE_DECORATE = 1;
    int EFFECT_TYPE_OPEN = 2;
    int EFFECT_TYPE_PENDANT = 3;
}
