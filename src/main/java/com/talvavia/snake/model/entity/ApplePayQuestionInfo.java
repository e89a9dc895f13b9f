package com.talvavia.snake.model.entity;

/**
 * One question and answer of the apple-purchase help list.
 */
public class ApplePayQuestionInfo {
    public String question_title;
    public String question_answer;
}
