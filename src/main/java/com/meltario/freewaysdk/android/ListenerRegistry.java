/*
 * Keeps a list of update listeners and leaves dispatch to subclasses; the list accepts duplicates,
 * and remove drops only the first equal entry.
 */
package com.meltario.freewaysdk.android;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerRegistry {

    private final List listeners = new ArrayList();

    public abstract void dispatch(UpdateListener updateListener);

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }
}
