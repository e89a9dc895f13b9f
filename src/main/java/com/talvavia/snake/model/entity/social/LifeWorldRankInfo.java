package com.talvavia.snake.model.entity.social;

public class LifeWorldRankInfo {
}
