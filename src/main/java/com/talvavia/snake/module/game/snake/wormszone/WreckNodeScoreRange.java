/*
 * Gson-mapped body-node threshold with its wreck score, which defaults to 3.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.annotations.SerializedName;

public class WreckNodeScoreRange {

  @SerializedName("ai_body_node")
  public int ai_body_node;

  @SerializedName("wreck_score")
  public int score = 3;

}
