package com.talvavia.snake.model.entity.social.rank;

public class RankRewardInfo {
}
