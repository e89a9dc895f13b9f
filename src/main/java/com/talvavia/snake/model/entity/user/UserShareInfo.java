package com.talvavia.snake.model.entity.user;

public class UserShareInfo {
}
