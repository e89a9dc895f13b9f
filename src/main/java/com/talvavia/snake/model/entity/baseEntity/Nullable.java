package com.talvavia.snake.model.entity.baseEntity;

/**
 * A null-object: a placeholder instance that callers test with isNull() instead of null.
 */
public interface Nullable {

    boolean isNull();

    void setNull(boolean isNull);
}
