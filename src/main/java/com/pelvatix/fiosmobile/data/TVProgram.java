/*
 * Serializable wrapper that pairs a Program with the name of its channel and a flag saying whether
 * it is live TV.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;

public class TVProgram implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Java serialization writes this field too, so serializing a TVProgram throws
	 * NotSerializableException unless the held Program is null or of a serializable class.
	 */
	private Program program ;
	private String channelName ;
	private boolean isLiveTv;
	
	public TVProgram(Program program, String channelName, boolean isLiveTv) {
		
		super();  
		
		this.program = program ;
		this.channelName = channelName ;
		this.isLiveTv = isLiveTv ;
	}
	
	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isLiveTv() {
		return isLiveTv;
	}

	public void setLiveTv(boolean isLiveTv) {
		this.isLiveTv = isLiveTv;
	}
}
