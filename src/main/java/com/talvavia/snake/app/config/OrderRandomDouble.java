/*
 * Holds the title image URL of the order config's random_double section.
 */
package com.talvavia.snake.app.config;

import com.google.gson.annotations.SerializedName;

public class OrderRandomDouble {
    @SerializedName("title_imgurl")
    public String title_imgurl;
}
