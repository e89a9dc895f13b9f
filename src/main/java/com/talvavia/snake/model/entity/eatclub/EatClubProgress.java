package com.talvavia.snake.model.entity.eatclub;

public class EatClubProgress {
}
