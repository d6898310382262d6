package com.pelvatix.fiosmobile.ui.fragment;

import android.os.Bundle;

public class GlobalSearchFragment extends BaseFragment{
	public String title;

	public GlobalSearchFragment() {
	}

	/**
	 * The title given here is the text that getHeaderString returns as this fragment's header. It
	 * is kept in the arguments, so a fragment that the system re-creates has it too.
	 */
	public GlobalSearchFragment (String title) {
	    this.title = title;
	    Bundle arguments = new Bundle();
	    arguments.putString("title", title);
	    setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    title = getArguments().getString("title");
	}
	
	public String getHeaderString(){
	    return this.title;
	}
	
	/*
	  * (non-Javadoc)
	  * 
	  * @see com.pelvatix.fiosmobile.ui.fragment.BaseFragment#cleanUpResources()
		 */
	@Override
	public void cleanUpResources() {
		
	}

}
