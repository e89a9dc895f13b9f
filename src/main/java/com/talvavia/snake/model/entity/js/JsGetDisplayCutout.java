package com.talvavia.snake.model.entity.js;

public class JsGetDisplayCutout {
}
