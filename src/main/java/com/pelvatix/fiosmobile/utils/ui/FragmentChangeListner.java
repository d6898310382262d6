package com.pelvatix.fiosmobile.utils.ui;

//interface for callback from fragment to activity
public interface FragmentChangeListner {

	//updates the action bar after each fragment transaction 
	void update(int fragment_no);

}
