/*
 * Holds the data for one nameplate cell. The adapter reads the lit flag, the wearing flag and the
 * week text directly. It reads the name, image and id through getters that return an empty string
 * or 0 while no nameplate has been set.
 */
package com.talvavia.snake.module.gift.send.nameplate.model;

import com.talvavia.snake.app.config.gift.GiftWallConfig;

public class NPAdapterModel {

    private GiftWallConfig.NamePlate namePlate;

    public String weekDesc;

    public boolean lighted; // 是否已点亮
    public boolean wearing; // 是否佩戴中

    public String getDesc() {
        return namePlate != null ? namePlate.name : "";
    }

    public String getIcon() {
        return namePlate != null ? namePlate.imgUrl : "";
    }

    public int getPlateId() {
        return namePlate != null ? namePlate.id : 0;
    }

    public void setNamePlate(GiftWallConfig.NamePlate namePlate) {
        this.namePlate = namePlate;
    }
}
