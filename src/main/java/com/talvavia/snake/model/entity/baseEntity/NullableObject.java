package com.talvavia.snake.model.entity.baseEntity;

/**
 * Base for config entries that can stand as a null-object placeholder.
 */
public class NullableObject implements Nullable {

    private transient boolean isNull;

    @Override
    public boolean isNull() {
        return isNull;
    }

    @Override
    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }
}
