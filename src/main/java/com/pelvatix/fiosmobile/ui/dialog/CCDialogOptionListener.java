package com.pelvatix.fiosmobile.ui.dialog;

/**
 * This is the callback interface for CCDialog Color selection option. This listener is invoked
 * when the user selects a CCColor Option in the options list.
 */
public interface CCDialogOptionListener {
    /**
     * Triggered when the user selects a CCColor Option. It passes the option selected and its data
     * as parameters.
     * 
     * @param option The option selected by user.
     * @param optionData The data associated with option.
     */
    public void onCCOptionSelected(int option, String optionData);

}
