/*
 * Abstract, package-private contract for a collection-backed repository of T, covering single-item
 * changes, bulk changes, clearing and reading all items.
 */
package com.talvavia.snake.model.repo.base;

import java.util.Collection;

abstract class IRepo<T> {

    abstract void add(T e);

    abstract void update(Collection<T> collection);

    abstract void delete(T e);

    abstract void clear();

    abstract Collection<T> getAll();

    abstract void addAll(Collection<T> collection);
}
