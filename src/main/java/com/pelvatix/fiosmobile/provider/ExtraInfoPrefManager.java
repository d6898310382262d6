package com.pelvatix.fiosmobile.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Stores the list of known STB ids in its own preference file.
 *
 */
public class ExtraInfoPrefManager {

	/**
	 * All keys live in this one private preference file; STB_ID is the only key written here.
	 */
	private static final String FILE = "FILE";
	private static final String TAG = "ExtraInfoPrefManager";

	/**
	 * remove all records 
	 */
	public static void clearSharedPref(Context context) {
		// Clears every key in the file, not just STB_ID. Failures are logged and not rethrown.
		try  {
			SharedPreferences preferences = context.getSharedPreferences(
					FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.clear();
			prefEditor.commit();

		} catch (Exception e) {
			MsvLog.d(TAG, "clearSharedPref:Exception:"+e.toString());
		} 

	}

	/**
	 * save stb id list, each id separated by an apostrophe..
	 */
	public static void setInfo(Context context,String stbId) {
		try  {
			SharedPreferences preferences = context.getSharedPreferences(
					FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putString("STB_ID", stbId);
			// commit() writes to disk synchronously before returning.
			prefEditor.commit();
			
		} catch (Exception e) {
			MsvLog.d(TAG, "Exception:"+e.toString());
		} 

	}
	/**
	 * get apostrophe separated stb id list..
	 */
	public static String getInfo(Context context)  {
		String ids = "";
		try  {
			SharedPreferences preferences = context.getSharedPreferences(
					FILE, Context.MODE_PRIVATE);
			// Returns "" when the key is absent or any exception occurs, so callers never get
			// null.
			ids =preferences.getString("STB_ID", "");

			MsvLog.d(TAG, "getInfo:"+ids);
		} catch (Exception e) {
			MsvLog.d(TAG, "Exception:"+e.toString());
			ids = "";
		} 
		return ids;
	}
	/**
	 * Save stb id, each id separated by an apostrophe. Entries are walked
	 * until one matches the given id; if none does, the new id is appended
	 * to the stored list.
	 */
	public static void saveSTBInfo(Context context,String stbId){
		String strIds=getInfo(context);
		// With no stored list, the given id becomes the whole value.
		if(!TextUtils.isEmpty(strIds)){
			String strInfo[] = strIds.split("'");
			if(strInfo != null){
				boolean found = false;
				for(int i=0;i<strInfo.length;i++){
					// Matching ignores case. stbId must be non-null or this throws.
					if(stbId.equalsIgnoreCase(strInfo[i])){
						found = true;
						break;
					}
				}
				if(!found){
					String strList = strIds+"'"+stbId;
					setInfo(context, strList);
				}
			}
		}else{
			setInfo(context, stbId);
		}
	}
}
