/*
 * A growable ring buffer that holds elements in an Object array with a moving head index, so
 * elements can be added or removed at either end without shifting the others. Logical position i
 * lives at slot (mIndex + i) mod capacity, and every accessor goes through index() for that
 * mapping. When the buffer is full it grows to double size and lays the elements out again from
 * slot zero. slideSwap and slideSwapRevert rotate the sequence one step at a time in opposite
 * directions.
 */
package com.talvavia.snake.game.caculate.math;

import java.util.Collection;
import java.util.Iterator;

public class CycleList<T>
{
    private int mIndex;
    private Object[] mList;
    private int mSize;

    public CycleList()
    {
        this(30);
    }

    public CycleList(int initialCapacity)
    {
        this.mList = new Object[initialCapacity];
    }

    /**
     * Runs before every insert. When full, it copies into a new array twice the size in logical
     * order: the run from the head to the array end goes first, then the wrapped run from slot
     * zero. For example, with capacity 4 and head 3, old slot 3 becomes new slot 0 and old slots 0
     * to 2 become new slots 1 to 3. The head is then reset to 0.
     */
    private void ensureCapacity()
    {
        if (this.mSize >= this.mList.length)
        {
            Object[] newList = new Object[this.mSize * 2];
            int subB = this.mList.length - this.mIndex;
            System.arraycopy(this.mList, this.mIndex, newList, 0, subB);
            if (this.mIndex > 0)
                System.arraycopy(this.mList, 0, newList, subB, this.mIndex);
            this.mList = newList;
            this.mIndex = 0;
        }
    }

    /**
     * Adding the capacity before the modulo keeps small negative offsets in range: with head 0 and
     * capacity 30, index(-1) gives slot 29. Offsets below minus the capacity would still give a
     * negative slot.
     */
    private int index(int index)
    {
        int count = this.mList.length;
        return (this.mIndex + index + count) % count;
    }

    /**
     * Writes into the slot just before the head, then moves the head back one slot, wrapping from
     * 0 to the last slot, so the new element becomes position 0.
     */
    private void insertFirst(T elem)
    {
        ensureCapacity();
        this.mList[index(-1)] = elem;
        this.mSize = (1 + this.mSize);
        if (this.mIndex == 0)
        {
            this.mIndex = (-1 + this.mList.length);
            return;
        }
        this.mIndex = (-1 + this.mIndex);
    }

    public void add(T elem)
    {
        ensureCapacity();
        this.mList[index(this.mSize)] = elem;
        this.mSize = (1 + this.mSize);
    }

    public void addAll(Collection<T> collection)
    {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext())
            add((T)iterator.next());
    }

    public T back()
    {
        return get(-1 + this.mSize);
    }

    public void clear()
    {
        this.mList = new Object[this.mList.length];
        this.mIndex = 0;
        this.mSize = 0;
    }

    /**
     * Makes a new backing array of the same capacity and copies the raw slots together with the
     * head and size, so the copy keeps the same slot layout. The element objects themselves are
     * shared, not cloned.
     */
    public CycleList<T> copy()
    {
        CycleList copy = new CycleList(this.mList.length);
        System.arraycopy(this.mList, 0, copy.mList, 0, this.mList.length);
        copy.mIndex = this.mIndex;
        copy.mSize = this.mSize;
        return copy;
    }

    /**
     * Reuses the target's array when it is the same size as this one.
     */
    public void copy(CycleList<T> copy)
    {
        CycleList list = copy;
        if (list.mList.length != this.mList.length)
            list.mList = new Object[this.mList.length];
        System.arraycopy(this.mList, 0, list.mList, 0, this.mList.length);
        list.mIndex = this.mIndex;
        list.mSize = this.mSize;
    }

    public T front()
    {
        return get(0);
    }

    public T get(int index)
    {
        return (T)(this.mList[index(index)]);
    }

    public T removeFirst()
    {
        // The size drops before the read, and the vacated slot is nulled so the array stops
        // holding a reference to the removed element.
        this.mSize = (-1 + this.mSize);
        Object ret = this.mList[index(0)];
        this.mList[index(0)] = null;
        this.mIndex = (1 + this.mIndex);
        if (this.mIndex >= this.mList.length)
            this.mIndex = 0;
        return (T)ret;
    }

    public T removeLast()
    {
        this.mSize = -1 + this.mSize;
        // After the decrement, mSize is exactly the logical position of the old last element.
        Object ret = this.mList[index(this.mSize)];
        this.mList[index(this.mSize)] = null;
        return (T)ret;
    }

    public void removeLast(int count)
    {
        while ((this.mSize > 0) && (count > 0))
        {
            removeLast();
            count--;
        }
    }

    /**
     * Rotates by one step: the last element moves to the front and is also returned.
     */
    public T slideSwap()
    {
        Object ret = removeLast();
        insertFirst((T)ret);
        return (T)ret;
    }

    /**
     * Each step moves the front element to the back, so count steps undo count earlier slideSwap
     * calls.
     */
    public void slideSwapRevert(int count)
    {
        while (count > 0)
        {
            add((T)removeFirst());
            count--;
        }
    }

    public int size()
    {
        return this.mSize;
    }
}
