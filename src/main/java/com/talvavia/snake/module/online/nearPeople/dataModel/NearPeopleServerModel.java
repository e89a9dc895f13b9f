/*
 * Holds the nearby-people list read from "nearby_list" together with the position it was fetched
 * for. isSameLocation tells whether a new position is close enough to reuse that list.
 */
package com.talvavia.snake.module.online.nearPeople.dataModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NearPeopleServerModel {
    public double latitude;//纬度
    public double longitude;//经度
    @SerializedName("nearby_list")
    public List<NearPeopleEntity> data = new ArrayList<>();

    // 位置差距在0.02内 则返回true
    public boolean isSameLocation(double longitude, double latitude) {
        // Each axis is checked on its own. Example: a stored latitude of 30.000 and a new one of
        // 30.015 differ by 0.015, which is under the 0.02f limit, so that axis counts as the same
        // place.
        return Math.abs(this.latitude - latitude) < 0.02f && Math.abs(this.longitude - longitude) < 0.02f;
    }

    public void updateData(double longitude, double latitude, List<NearPeopleEntity> data) {
        this.longitude = longitude;
        this.latitude = latitude;
        // Clearing and refilling keeps the same list object. A null list leaves the model empty.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void updateData(NearPeopleServerModel model) {
        // Copies another model's position and list into this one; the other model's list object is
        // not shared.
        updateData(model.longitude, model.latitude, model.data);
    }

    public boolean isEmpty() {
        return data.size() == 0;
    }
}
