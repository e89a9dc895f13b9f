/*
 * Lets a BaseAdapter loop its items endlessly. When looping is on and items exist, the count
 * becomes Integer.MAX_VALUE. Every position is then reduced modulo the real item count before
 * data, ids or types are read.
 */
package com.talvavia.snake.ui.widget.recyclerview;

public abstract class RecyclerAdapter<Data> extends BaseAdapter<Data> {
    private boolean loopEnabled;

    protected Data getData(int pos) {
        return super.getData(loopEnabled ? getActualPosition(pos) : pos);
    }

    public int getItemCount() {
        int itemCount = super.getItemCount();
        return loopEnabled && itemCount > 0 ? 2147483647 : itemCount;
    }

    private int generatePosition(int position) {
        return loopEnabled ? getActualPosition(position) : position;
    }

    private int getActualPosition(int position) {
        int itemCount = super.getItemCount();
        // Example: with 3 items, position 7 maps to 7 % 3 = 1; an empty list maps to 0.
        return itemCount == 0 ? 0 : (position >= itemCount ? position % itemCount : position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(generatePosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(generatePosition(position));
    }

    public void setLoopEnabled(boolean enabled) {
        // Only sets the flag; no change notification is sent.
        loopEnabled = enabled;
    }
}
