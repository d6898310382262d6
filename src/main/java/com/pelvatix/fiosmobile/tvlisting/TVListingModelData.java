/*
 * Holds TV listing state for a screen: the program grid, an integer list and the last clicked
 * program. The constructor creates an empty list and an empty Program, so both are non-null until
 * a setter replaces them, while the grid stays null until set.
 */
package com.pelvatix.fiosmobile.tvlisting;

import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGProgramGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * class to hold all the TvListing model data  
 *
 */
public class TVListingModelData {
	
	private EPGProgramGrid mProgramGrid = null;
	
	private List<Integer> mList = null;
	
	private Program programClicked;
	
	
	public TVListingModelData() {
		mList = new ArrayList<Integer>();
		programClicked = new Program();
	}
	
	public EPGProgramGrid getProgramGrid() {
		return mProgramGrid;
	}
	
	public void setProgramGrid(EPGProgramGrid mProgramGrid) {
		this.mProgramGrid = mProgramGrid;
	}
	
	public List<Integer> getList() {
		return mList;
	}
	
	public Program getProgramClicked() {
		return programClicked;
	}
	

	public void setProgramClicked(Program data) {
		this.programClicked = data;
	}

	public void setList(List<Integer> mList) {
		this.mList = mList;
	}
	
	/**
	 * Throws if setList was given null.
	 */
	public int getListSize() {
		return mList.size();
	}

	
}
