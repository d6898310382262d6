package com.meltario.freewaysdk.android;

/**
 * Where a tracked event goes: the Freeway event store, the CleverTap feed, or both. The names are
 * the keys of the cached event trees.
 */
public enum EventTarget {
    Freeway,
    CleverTap,
    All
}
