package com.pelvatix.fiosmobile.utils.common;

/**
 * Receives the domain of the AES key server of a live TV stream.
 */
public interface LiveTVAESKeyReaderListener {

	void onAESKeyDomainRead(String keyDomain);
}
