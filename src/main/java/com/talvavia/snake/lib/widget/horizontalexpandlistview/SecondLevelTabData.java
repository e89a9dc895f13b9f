/*
 * Describes a second-level tab, whose optional list of the same type holds its third-level child
 * tabs.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview;

import java.util.List;

public class SecondLevelTabData {
	public int  id;
	public String  name;
	public int corner;
	public String sub_name;
	public List<SecondLevelTabData> thirdLevelTabData;

	/**
	 * False for both a null and an empty child list.
	 */
	public boolean hasChildTab(){
		return !(thirdLevelTabData==null||thirdLevelTabData.isEmpty());
	}
}
