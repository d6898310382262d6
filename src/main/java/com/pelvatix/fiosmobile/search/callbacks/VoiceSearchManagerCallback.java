package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.GlobalVoiceSearchActivity;

/**
 * UI hooks driven by the voice search manager for spoken text, mic state, clarification searches
 * and errors. makeVoiceSearch takes empty strings as its second and fifth arguments.
 */
public interface VoiceSearchManagerCallback {

    /**
     * Update Vocal Text on the UI
     *
     * @param query Vocal Text
     */
    public void updateVoiceText(String query);

    /**
     * This function is used to update the state of the mic
     *
     * @param state MicState enum to represent voice SDK state
     */
    public void updateMicState(GlobalVoiceSearchActivity.MicState state);

    /**
     * This method will be called on click of any clarification option. It will send
     * selected clarification to SDK for searching related content.
     *
     * @param vocalText              Vocal Text
     * @param empty                  Empty string
     * @param isContextClarification flag for indicating the context
     * @param inputUtternaceId       Utterance Id
     * @param parameter5             Empty string
     */
    public void makeVoiceSearch(String vocalText, String empty, boolean isContextClarification, String inputUtternaceId, String parameter5);

    /**
     * Show mic error on error received from sdk.
     *
     * @param MicErrorCode the error code
     */
    public void updateError(int MicErrorCode);
}
