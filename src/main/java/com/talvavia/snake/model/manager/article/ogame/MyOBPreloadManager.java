/*
 * Declares an empty class with no fields, methods or state.
 */
package com.talvavia.snake.model.manager.article.ogame;

public class MyOBPreloadManager {
}
