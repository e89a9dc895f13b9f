package com.talvavia.snake.model.entity;

public class ApplePayQuestionInfo {
}
