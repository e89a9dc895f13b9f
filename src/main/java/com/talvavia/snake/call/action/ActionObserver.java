/*
 * Keeps a list of Action listeners with no duplicates and passes each notified value to them in
 * registration order.
 */
package com.talvavia.snake.call.action;

import java.util.Vector;

public class ActionObserver<T> {

    private final Vector<Action<T>> observers = new Vector<>();

    public void notify(T o) {
        try {
            synchronized (observers) {
                for (int i = 0; i < observers.size(); i++) {
                    observers.get(i).onAction(o);
                }
            }
        } catch (Throwable e) {
            // An exception from one listener stops delivery to the listeners after it; it is
            // printed and not rethrown.
            e.printStackTrace();
        }
    }

    public synchronized void register(Action<T> observer) {
        if (observer == null)return;
        if (observers.contains(observer))return;
        observers.add(observer);
    }

    public synchronized void unregister(Action<T> observer) {
        if (observer == null)return;
        if (!observers.contains(observer))return;
        observers.remove(observer);
    }

}
