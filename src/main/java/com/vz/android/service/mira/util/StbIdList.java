/*
 * Holds two static lists, STB ids and profile ids, shared by every instance, so a StbIdList
 * created by the XML parser and one created later by the storing code see the same entries. The
 * getters return the live lists; the set methods append and the clear methods empty them.
 */
package com.vz.android.service.mira.util;

import java.util.ArrayList;

/***************************************************************************
 * This class maintains the STB Id and ProfileId details of Existing Devices
 * 
 *
 ***************************************************************************/
public class StbIdList 
{
	
	static ArrayList<String> mSTBIdList = new java.util.ArrayList<String>();
	static ArrayList<String> mProfileIdList=new java.util.ArrayList<String>();
	
	public ArrayList<String> getStbIDList(){

		return mSTBIdList;
	}
	
	public int getStbIDListLength(){

		return mSTBIdList.size();
	}
	
	public void setStbIDList(String stbid){
    	
    	mSTBIdList.add(stbid);

	}
	
	public void clearStbIdList(){
    	
    	mSTBIdList.clear();
	}
	

	public ArrayList<String> getProfileIDList(){

		return mProfileIdList;
	}
	
	public void setProfileIDList(String profileid){
		mProfileIdList.add(profileid);
	}
	
	public void clearProfileIDList(){
    	
    	mProfileIdList.clear();
	}

	public int getProfileIDListLength(){

		return mProfileIdList.size();
	}
	
	
}
