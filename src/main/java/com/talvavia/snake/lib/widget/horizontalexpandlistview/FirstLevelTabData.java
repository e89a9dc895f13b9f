/*
 * Holds one first-level tab: its id, normal and clicked image URLs, and second-level tabs.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName：{@link FirstLevelTabData}
 * Desc:第一层tab类
 */
public class FirstLevelTabData {
    public int  id;
    public String  imgurl;
    public  String  click_imgurl;


    public List<SecondLevelTabData> secondLevelTabDataList = new ArrayList<>();
}
