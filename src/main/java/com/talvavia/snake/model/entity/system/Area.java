package com.talvavia.snake.model.entity.system;

import java.io.Serializable;

/**
 * Province and city of a user or clan.
 */
public class Area implements Serializable {
    public String province = "";
    public String city = "";
}
