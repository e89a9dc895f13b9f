/*
 * Gson-mapped activity-center data, holding navigation entries and middleware items.
 * convertToTabModel turns the navigation tree into the FirstLevelTabData and SecondLevelTabData
 * models of the tab widget, copying ids, names and image links level by level.
 */
package com.talvavia.snake.model.entity.activitycenter;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.FirstLevelTabData;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.SecondLevelTabData;
import com.talvavia.snake.model.entity.article.good.articleInfo.MiddlewareInfoModel;

import java.util.ArrayList;
import java.util.List;

public class EventDataModel {
    @SerializedName("event_nav_list")
    public List<FirstLevelEventData> firstLevelDataList = new ArrayList<>();

    @SerializedName("user_middle_item_list")
    public List<MiddlewareInfoModel> middlewareList = new ArrayList<>();

    /**
     * Builds a fresh list on each call. It makes one first-level tab per nav entry and one
     * second-level tab per entry in that entry's list. Third-level tabs are added only when
     * hasThirdLevelTab holds, that is, type 4 with a non-empty group_list. Each first-level list
     * must be non-null; the constructor sets it empty when the key is absent.
     */
    public List<FirstLevelTabData> convertToTabModel() {
        List<FirstLevelTabData> firstLevelTabData = new ArrayList<>();

        for (FirstLevelEventData et_first : firstLevelDataList) {
            FirstLevelTabData tabData_first = new FirstLevelTabData();
            tabData_first.id = et_first.nav_id;
            tabData_first.click_imgurl = et_first.click_imgurl;
            tabData_first.imgurl = et_first.imgurl;
            tabData_first.secondLevelTabDataList = new ArrayList<>();

            for (SecondLevelEventData et_second : et_first.list) {
                SecondLevelTabData tabData_second = new SecondLevelTabData();
                tabData_second.id = et_second.act_id;
                tabData_second.name = et_second.name;
                tabData_second.sub_name = et_second.sub_name;
                tabData_second.corner = et_second.corner;
                if (et_second.hasThirdLevelTab()) {
                    tabData_second.thirdLevelTabData = new ArrayList<>();
                    // Third-level entries copy only id, name, sub_name and corner; any deeper
                    // group_list is not converted.
                    for (SecondLevelEventData et_third : et_second.thirdLevelEventData) {
                        SecondLevelTabData tabData_third = new SecondLevelTabData();
                        tabData_third.id = et_third.act_id;
                        tabData_third.name = et_third.name;
                        tabData_third.sub_name = et_third.sub_name;
                        tabData_third.corner = et_third.corner;

                        tabData_second.thirdLevelTabData.add(tabData_third);
                    }
                }

                tabData_first.secondLevelTabDataList.add(tabData_second);
            }

            firstLevelTabData.add(tabData_first);
        }

        return firstLevelTabData;
    }
}
