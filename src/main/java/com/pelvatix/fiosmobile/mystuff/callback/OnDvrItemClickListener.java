/*
 * Signals a click on a DVR item; the call carries no arguments.
 */
package com.pelvatix.fiosmobile.mystuff.callback;

public interface OnDvrItemClickListener {
    void onDvrItemClick();
}
