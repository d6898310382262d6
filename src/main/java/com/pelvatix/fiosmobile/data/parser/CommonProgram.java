package com.pelvatix.fiosmobile.data.parser;

/**
 * CommonProgram interface provide methods to set and retrieve name and
 * channel numner
 * 
 * 
 */
public interface CommonProgram {

	/**
	 * Takes no argument, so each implementation supplies the channel number itself.
	 */
	public void setChannelNumber();

	public void setName(String name);

	public String getName();

	public int getChannelNumber();

}
