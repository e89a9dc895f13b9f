package com.talvavia.snake.model.entity.game.robcoin;

public class RobCoinRankInfo {
}
