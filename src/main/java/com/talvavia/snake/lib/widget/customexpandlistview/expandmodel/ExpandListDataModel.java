/*
 * Bundles the parent rows with a list of child-row lists; the constructor stores both references
 * as passed, without copying them.
 */
package com.talvavia.snake.lib.widget.customexpandlistview.expandmodel;

import java.util.ArrayList;

/**
 * 本次使用的需要的数据类型封装， 利用对象成员变量去做
 */
public class ExpandListDataModel {
    public ArrayList<ParentInfo> parentInfos;
    public ArrayList<ArrayList<ChildInfo>> allInfos;

    public ExpandListDataModel(ArrayList<ParentInfo> parentInfos, ArrayList<ArrayList<ChildInfo>> allInfos) {
        this.parentInfos = parentInfos;
        this.allInfos = allInfos;
    }
}
