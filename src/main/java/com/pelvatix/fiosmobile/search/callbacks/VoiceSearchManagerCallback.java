package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.GlobalVoiceSearchActivity;

/**
 * UI hooks driven by the voice search manager for spoken text, mic state, clarification searches
 * and errors.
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
     * @param searchCriteria         voice search SDK intent and entity, as request JSON
     * @param searchPhrase           voice search SDK detected phrase
     * @param isRecentVoiceSearch    flag for Recent List search or VS page
     * @param intent                 voice search SDK intent
     * @param entityType             voice search SDK entity JSON
     */
    public void makeVoiceSearch(String searchCriteria, String searchPhrase, boolean isRecentVoiceSearch, String intent, String entityType);

    /**
     * Show mic error on error received from sdk.
     *
     * @param MicErrorCode the error code
     */
    public void updateError(int MicErrorCode);
}
