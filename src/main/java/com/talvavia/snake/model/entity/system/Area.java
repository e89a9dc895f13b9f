package com.talvavia.snake.model.entity.system;

public class Area {
}
