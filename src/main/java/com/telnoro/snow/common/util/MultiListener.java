package com.telnoro.snow.common.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for listeners that fan one callback out to many registered listeners.
 * The list may change during dispatch (a listener may unregister itself).
 */
public abstract class MultiListener<T> {

    protected final List<T> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(T listener) {
        listeners.remove(listener);
    }
}
