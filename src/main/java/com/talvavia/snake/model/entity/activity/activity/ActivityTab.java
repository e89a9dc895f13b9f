package com.talvavia.snake.model.entity.activity.activity;

public class ActivityTab {
}
