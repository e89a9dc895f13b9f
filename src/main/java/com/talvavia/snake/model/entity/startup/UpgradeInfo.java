/*
 * Plain holder for upgrade settings: version code and name, content text, an open flag and a pop
 * limit.
 */
package com.talvavia.snake.model.entity.startup;

public class UpgradeInfo {

    public int pop_limit;
    public boolean open;
    public int version_code;
    public String version_name;
    public String content;

}
