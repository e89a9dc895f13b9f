/*
 * Holds the is_minor flag and age, mapped from JSON by Gson.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;

public class VerifyModel {

    @SerializedName("is_minor")
    public int isMinor;

    @SerializedName("age")
    public int age;
}
