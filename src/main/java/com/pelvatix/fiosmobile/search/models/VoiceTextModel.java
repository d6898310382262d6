/*
 * Pairs a VoiceSearchTypeEnum with a Vector of EntityInfo through plain setters and getters; both
 * fields start null, and the Vector reference is stored and returned as given.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.search.enums.VoiceSearchTypeEnum;

import java.util.Vector;

public class VoiceTextModel {

	VoiceSearchTypeEnum voiceSearchTypeEnum;
	Vector<EntityInfo> entityInfo;

	public void setVoiceSearchTypeEnum(VoiceSearchTypeEnum voiceSearchTypeEnum) {
		this.voiceSearchTypeEnum = voiceSearchTypeEnum;
	}

	public VoiceSearchTypeEnum getVoiceSearchTypeEnum() {
		return voiceSearchTypeEnum;
	}

	public void setEntityInfo(Vector<EntityInfo> vector) {
		entityInfo = vector;
	}

	public Vector<EntityInfo> getEntityInfo() {
		return entityInfo;
	}

}
