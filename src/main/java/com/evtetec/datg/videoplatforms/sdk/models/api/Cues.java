/*
 * Wraps the Cue entries that sit directly inside a "cues" XML element, with no list element of
 * their own around them.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "cues",strict=false)
public class Cues implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@ElementList(inline=true, required=false)
	private ArrayList<Cue> cue;

	public ArrayList<Cue> getCue() {
		return cue;
	}

	public void setCue(ArrayList<Cue> cue) {
		this.cue = cue;
	}
	
	public void addCue(Cue cueItem) {
		// The list stays null until parsing finds a cue or one is added, so it is created here on
		// first use.
		if(cue == null) {
			cue = new ArrayList<Cue>();
		}
		
		cue.add(cueItem);
	}

}
