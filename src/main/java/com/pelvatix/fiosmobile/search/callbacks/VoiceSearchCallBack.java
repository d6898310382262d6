package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.vsearchsdk.EntityInfo;

import java.util.Vector;

/**
 * Receives partial text, intents, entities, alternatives and errors from the voice SDK, and
 * reports its status back.
 */
public interface VoiceSearchCallBack {
	/**
	 * Update voice text from partial text from sdk.
	 *
	 * @param query the query
	 */
	public void voicePartialTextUpdate(String query);

	public void voiceSDKIntent(String query);
	public void voiceSDKEntity(Vector<EntityInfo> entities);

	/**
	 * provide the clarification list to UI.
	 *
	 * @param alternatives the alternatives
	 */
	public void voiceSDKDDisambiguate(Vector<String> alternatives);

	/**
	 * Show mic error on error received from sdk.
	 *
	 * @param errorCode the error code
	 */
	public void voiceSDKError(int errorCode);
	
	public void voiceSessionActiveCallback();

	public int getVoiceSDKStatus();

}
