package com.talvavia.snake.model.entity.game;

public class OlCupReward {
}
