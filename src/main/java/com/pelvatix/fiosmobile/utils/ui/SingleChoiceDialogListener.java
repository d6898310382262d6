/*
 * Declares one no-argument callback for a single-choice dialog listener.
 */
package com.pelvatix.fiosmobile.utils.ui;

public interface SingleChoiceDialogListener {

	public abstract void setSingleChoiceDialogListener();

}
