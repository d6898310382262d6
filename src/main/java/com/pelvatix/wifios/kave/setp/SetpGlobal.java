package com.pelvatix.wifios.kave.setp;

/**
 * Values shared by the SETP packets.
 */
public interface SetpGlobal {

	/** First three bytes of every GTP (program guide) header: "GTP". */
	public static final byte[] SETP_GTP_ID = { 'G', 'T', 'P' };
}
