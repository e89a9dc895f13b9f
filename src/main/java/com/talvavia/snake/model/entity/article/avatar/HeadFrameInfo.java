package com.talvavia.snake.model.entity.article.avatar;

public class HeadFrameInfo {
}
