/*
 * Reads and writes the app's local SQLite data through one shared MSVDatabase handle: the watch
 * list, the library, sort and filter settings, product details, fetch timestamps, error texts,
 * channel logos, the main menu, favorite channels, recently watched channels, channel rows and
 * recent searches. Most writes run as beginTransaction, then the work, then transactionSuccess,
 * then endTransaction in a finally block, and exceptions are logged rather than thrown. Library
 * and bookmark saves first upsert a row in their own table and then call insertDataIntoTable to
 * upsert the shared product-details row. Many lookups assemble raw SQL WHERE text and escape
 * values through sqlQuote. Tables are mostly picked by index through MSVDatabase.getTableName and
 * sometimes by literal name.
 */
package com.pelvatix.fiosmobile.mm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.ErrorCodeItem;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.msv.data.eum.EUM;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.VoiceDBModel;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSVDatabaseAccessLayer {
	/**
	 * Log tag for the MsvLog calls in this class; a few catch blocks log under the literal "TAG"
	 * instead.
	 */
	private static String TAG = "MSVDATABASEACCESSLAYER";
	/**
	 * The one database helper that every method here delegates to. It is set once in the
	 * constructor.
	 */
	private MSVDatabase dbInstance = null;
	/**
	 * Lazily created instance that getInstance returns to all callers.
	 */
	private static MSVDatabaseAccessLayer msvDatabaseLayerSingleTonObject = null;

	/**
	 * Private so instances come only from getInstance, and every caller shares the same
	 * MSVDatabase handle from MSVDatabase.getInstance().
	 */
	private MSVDatabaseAccessLayer() {
		dbInstance = MSVDatabase.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MSVDatabaseAccessLayer getInstance() {
		if (msvDatabaseLayerSingleTonObject == null) {
			msvDatabaseLayerSingleTonObject = new MSVDatabaseAccessLayer();
		}

		return msvDatabaseLayerSingleTonObject;
	}

	/**
	 * Returns column 0 of every row from getIDs with data type 2 and no extra condition, in cursor
	 * order.
	 */
	public List<String> getWatchListIDs() {
		MsvLog.i(TAG, "GETTING WATCHLIST IDs FROM DATABASE");
		ArrayList<String> watchListIds = getIDs(2,
				null);
		return watchListIds;
	}

	/**
	 * Limits getIDs with data type 1 to rows whose offerType in table index 4 is 1 or 2. The
	 * condition string includes its own WHERE keyword.
	 */
	public List<String> getPurchaseListIDs() {
		MsvLog.i(TAG, "GETTING PURCHASE LIST IDs FROM DATABASE");
		String whereCondition = "WHERE " + MSVDatabase
				.getTableName(4) + ".offerType =  1 or " + MSVDatabase
				.getTableName(4) + ".offerType = 2";
		ArrayList<String> purchaseListIds = getIDs(
				1, whereCondition);
		return purchaseListIds;
	}

	/**
	 * When inputState is true, inserts a watchlist_products row keyed by the product's content id
	 * with watchList = 1 and date_added in epoch seconds. Only if that insert does not return -1
	 * is the product-details row also written. When inputState is false, the row with that id is
	 * deleted. Both paths share one transaction, so a failure rolls back both writes.
	 */
	public void setBookmarkState(Product product, boolean inputState) {
		MsvLog.i(TAG, " SAVING BOOKMARK STATE  INTO " + "WATCHLIST_PRODUCTS_TABLE"
				+ " IN DATABASE");
		
		try {
			dbInstance.beginTransaction();

			if (inputState) {
				ContentValues content = new ContentValues();
				content.put("_id",
						product.getContentItemId());
				content.put("watchList", 1);
				content.put("date_added",
						getCurrentDate());
				
				if (dbInstance.insert(content, "watchlist_products") != -1) {
					insertDataIntoTable(product);
				}
			} else {
				dbInstance.deleteItem(product.getContentItemId(),
						"watchlist_products");
			}
			dbInstance.transactionSuccess();
		}
		
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING BOOKMARK STATE INTO DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

	}

	/**
	 * Converts the current time from milliseconds to whole seconds by integer division, so 12,345
	 * ms becomes 12. The result is the date_added value used for bookmarks.
	 */
	private long getCurrentDate() {
		Calendar cal = Calendar.getInstance();

		Date date = cal.getTime();
		long dateAdded = 0;
		try {
			dateAdded = date.getTime() / 1000;
		} catch (Exception e) {
			MsvLog.e("TAG", "Error Occurred ..." + e.getMessage(), e);
		}
		return dateAdded;
	}

	/**
	 * Upserts a bookmark row in table index 2, keyed by content id and media id, and then
	 * refreshes the product-details row when the write did not return -1. It is synchronized, so
	 * two threads cannot both find the row missing and both insert it.
	 */
	public synchronized void saveMyBookmarkProduct(MyLibraryProduct product) {
		MsvLog.i(TAG, "SAVING BOOKMARK HISTORY IN MY_BOOKMARK_DATA_TABLE");
		
		try {
			dbInstance.beginTransaction();
			MSVDatabaseItem currentItem = getProductItem(product);

			if (!dbInstance.checkDataExistsInTable(
					currentItem.getContentId(), currentItem.getMediaId(),
							MSVDatabase.getTableName(2))) {
				if (dbInstance.insert(
						MSVDatabaseItem
								.getContentValueObjectToInsertIntoWatchListTable(product),
									MSVDatabase.getTableName(2)) != -1) {
					insertDataIntoTable(product);
				}
			} else {
				// An update matches on _id only, even though the existence check above also takes
				// the media id.
				String whereCondition = "_id"
						+ " = " + sqlQuote(currentItem.getContentId());

				int updateId = dbInstance.updateTableItem(
						MSVDatabaseItem
								.getContentValueObjectToInsertIntoWatchListTable(product),
							MSVDatabase.getTableName(2),
								whereCondition);

				if (updateId != -1) {
					insertDataIntoTable(product);
				}

				MsvLog.i(TAG, "UPDATION OF 'MY_BOOKMARK_DATA_TABLE' IS SUCCESSFUL WITH ID-> "
						+ updateId);
			}
			dbInstance.transactionSuccess();
		} 
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING BOOKMARK HISTORY FOR MY BOOKMARK INTO DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

	}

	/**
	 * Attaches an ORDER BY clause from getOrderByString and passes it to the database helper along
	 * with the caller's data type and condition.
	 */
	public Cursor getWatchListCursor(int dataType, String whereCondition,
			Context context) {
		String orderBy = getOrderByString(context);

		return dbInstance.getWatchListCursor(dataType, whereCondition, orderBy);
	}

	/**
	 * Turns the stored bookmark sort choice into an ORDER BY clause. The stored display string is
	 * compared, ignoring case, with the entries of the sort_criteria_bookmarks resource array, and
	 * the matching position picks the clause. If the string matches position 1, the result is
	 * date_added DESC. If nothing matches, the position stays 0 and titles sort ascending. A match
	 * at position 4 or higher leaves orderBy null.
	 */
	private String getOrderByString(Context context) {

		String[] arraySortOptions = context.getResources().getStringArray(
				R.array.sort_criteria_bookmarks);
		// Index 2 of this list holds the display string only when all three entries (column,
		// order, display) are non-null, because getSortOptions(int) skips null values.
		ArrayList<String> sortOptions = getSortOptions(2);
		String displayString = sortOptions.get(2);
		String orderBy = null;

		int selectedSortOption = 0;

		for (int i = 0; i < arraySortOptions.length; i++) {
			if (arraySortOptions[i].equalsIgnoreCase(displayString)) {
				selectedSortOption = i;
				break;
			}
		}

		if (selectedSortOption == 0) {
			orderBy = " ORDER BY pd.title ASC";
		}

		else if (selectedSortOption == 1) {
			orderBy = " ORDER BY watchlist_products.date_added DESC";
		}

		else if (selectedSortOption == 2) {
			orderBy = " ORDER BY pd.userRating DESC";
		}

		else if (selectedSortOption == 3) {
			orderBy = " ORDER BY pd.year DESC";
		}

		return orderBy;
	}

	/**
	 * Upsert keyed on productType. It first inserts a new sortoptions_data row. If insert reports
	 * -1, it drops productType from the values and updates the existing row for that productType.
	 * The result is a row id in the insert case and an update result in the update case, and it
	 * stays 0 if an exception happens before either call.
	 */
	public long setSortOptions(String dataType, String sortColumn, String sortOrder,
			String sortDisplayString) {
		MsvLog.i(TAG, " SAVING SORT ORDER & SORT COLUMN  IN DATABASE");

		long insertId=0;
		ContentValues values = new ContentValues();

		values.put("sortColumn", sortColumn);
		values.put("sortOrder", sortOrder);
		values.put("displayString",
				sortDisplayString);
		try {
			dbInstance.beginTransaction();
			values.put("productType", dataType);
			insertId = dbInstance.insert(values,
					"sortoptions_data");
			if (insertId == -1) {
				// productType is removed so the update leaves the key column alone and changes
				// only the settings columns.
				values.remove("productType");
				String whereCondition = "productType"
						+ "= " + sqlQuote(dataType);
				insertId = dbInstance.updateTableItem(values,
						"sortoptions_data", whereCondition);
			}
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING SORT ORDER INTO DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return insertId;
	}
	
	/**
	 * Uses the same insert-then-update pattern as setSortOptions, keyed on categoryID. In addition
	 * to sort column, order and display text, it also saves the rating value, the two rating
	 * filters and the media filter type.
	 */
	public long updateSortOptions(String categoryID,String mediafilterType, String sortColumn, String sortOrder,
			String sortDisplayString, String ratingValue,String mpaaRating,String tvRating)
	{
		MsvLog.i(TAG, "UPDATING SORT OPTION TABLE VALUES IN DATABASE");
		long insertId=0;		
		ContentValues values = new ContentValues();
		values.put("sortColumn", sortColumn);
		values.put("sortOrder", sortOrder);
		values.put("displayString",
				sortDisplayString);
		values.put("ratingValue", ratingValue);
		values.put("filterRatingMPAA", mpaaRating);
		values.put("filterRatingTV", tvRating);
		values.put("filterType", mediafilterType);
		
		try {
			dbInstance.beginTransaction();
			values.put("productType", categoryID);
			insertId = dbInstance.insert(values,
					"sortoptions_data");
			if (insertId == -1) {
				values.remove("productType");
				String whereCondition = "productType"
						+ "= " + sqlQuote(categoryID);
				insertId = dbInstance.updateTableItem(values,
						"sortoptions_data", whereCondition);
			}
			
			dbInstance.transactionSuccess();
		}
		
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE UPDATING SORT OPTION TABLE VALUES IN DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return insertId;
	}
	
	
	/**
	 * Returns the stored settings for a category in a map keyed by cursor column position: 2 sort
	 * column, 3 display string, 4 filter type, 5 rating value as text, 6 MPAA filter, 7 TV filter.
	 * Each null column keeps its default. With no row, the map holds product_releaseDate,
	 * "Original Release Date", "ALL", "0", "ALL", "ALL".
	 */
	public HashMap<Integer, String> getSortOptions(String categoryId) {
		MsvLog.i(TAG, " RETRIEVING SORT OPTION VALUES FROM DATABASE");
		int ratingValue = 0;
		String sortColumn = "product_releaseDate";
		String sortDisplayString = "Original Release Date";
		String filterType = "ALL";
		String mpaaRating = "ALL";
		String tvRating = "ALL";
		Cursor cursor;
		HashMap<Integer, String> sortOptionList = new HashMap<Integer, String>();

		try {
			// If getting or reading the cursor throws, the catch skips the puts below and the map
			// comes back empty.
			cursor = dbInstance.getSortCursor(categoryId);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				
					if(cursor.getString(2) != null)
					{
						sortColumn = cursor.getString(2);
					}
					
					if(cursor.getString(3) != null)
					{
						sortDisplayString = cursor.getString(3);
					}
					
					
					if(cursor.getString(4) != null)
					{
						filterType = cursor.getString(4);
					}
					
					// A stored rating of -1 counts as unset and keeps the default 0.
					if(cursor.getInt(5)!=-1)
					{
						ratingValue = cursor.getInt(5);
					}
					
					
					if(cursor.getString(6) != null)
					{
						mpaaRating = cursor.getString(6);
					}
					
					
					if(cursor.getString(7) != null)
					{
						tvRating = cursor.getString(7);
					}
					
				
			}

			sortOptionList.put(2,
					sortColumn);
			sortOptionList.put(3,
					sortDisplayString);
			sortOptionList.put(4, filterType);
			sortOptionList.put(5,String.valueOf(ratingValue));
			sortOptionList.put(6,mpaaRating);
			sortOptionList.put(7,tvRating);
			
			cursor.close();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING FILTER TYPE FROM DATABASE-> "
							+ e.getMessage(), e);
		}

		MsvLog.i(TAG, " >> FILTER TYPE RETRIEVED FROM DB-> "
				+ sortOptionList.toString());
		return sortOptionList;
	}
	
	/**
	 * Writes a fixed default set of settings for categoryID: release date descending, "Original
	 * Release Date", rating 0 and every filter "ALL". It upserts with the same insert-then-update
	 * pattern as updateSortOptions.
	 */
	public long updateDefaultSortOptions(String categoryID)
	{
		MsvLog.i(TAG, "UPDATING SORT OPTION TABLE VALUES IN DATABASE");
		long insertId=0;		
		ContentValues values = new ContentValues();
		String sortOrder = "DESC";
		String sortColumn = "product_releaseDate";
		String sortDisplayString = "Original Release Date";
		String filterType = "ALL";
		String mpaaRating = "ALL";
		String tvRating = "ALL";
		int ratingValue = 0;
		
		values.put("sortColumn", sortColumn);
		values.put("sortOrder", sortOrder);
		values.put("displayString",
				sortDisplayString);
		values.put("ratingValue", ratingValue);
		values.put("filterRatingMPAA", mpaaRating);
		values.put("filterRatingTV", tvRating);
		values.put("filterType", filterType);
		
		try {
			dbInstance.beginTransaction();
			values.put("productType", categoryID);
			insertId = dbInstance.insert(values,
					"sortoptions_data");
			if (insertId == -1) {
				values.remove("productType");
				String whereCondition = "productType"
						+ "= " + sqlQuote(categoryID);
				insertId = dbInstance.updateTableItem(values,
						"sortoptions_data", whereCondition);
			}
			
			dbInstance.transactionSuccess();
		}
		
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE UPDATING SORT OPTION TABLE VALUES IN DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return insertId;
	}

	/**
	 * Returns [sortColumn, sortOrder, displayString] for a numeric data type. Types 1 and 13
	 * default to consumer title, ASC, "A-Z", and type 2 defaults to create date, DESC, "Date
	 * Added". A stored row replaces all three values, nulls included. Null values are left out, so
	 * for an unknown type with no row the list is empty.
	 */
	public ArrayList<String> getSortOptions(int dataType) {
		ArrayList<String> sortOptions = new ArrayList<String>();
		MsvLog.i(TAG, " RETRIEVING SORT ORDER FROM DATABASE");
		String sortColumn = null;
		String sortOrder = null;
		String sortDisplayString = null;
		Cursor cursor;

		if (sortColumn == null && dataType == 1) {
			sortColumn = "product_consumerTitle";
			sortOrder = "ASC";
			sortDisplayString = "A-Z";
		}

		if (sortColumn == null && dataType == 13) {
			sortColumn = "product_consumerTitle";
			sortOrder = "ASC";
			sortDisplayString = "A-Z";
		}

		if (sortColumn == null && dataType == 2) {
			sortColumn = "product_dtmcreateDate";
			sortOrder = "DESC";
			sortDisplayString = "Date Added";
		}

		try {

			cursor = dbInstance.getSortCursor(String.valueOf(dataType));
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {

				// Cursor columns 2, 1 and 3 hold column, order and display string. This fixed
				// layout is shared with getSortOptions(String).
				sortColumn = cursor
						.getString(2);
				sortOrder = cursor
						.getString(1);
				sortDisplayString = cursor
						.getString(3);
			}
			cursor.close();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING SORT ORDER FROM DATABASE-> "
							+ e.getMessage(), e);
		}

		if (sortColumn != null) {
			sortOptions.add(sortColumn);
		}

		if (sortOrder != null) {
			sortOptions.add(sortOrder);
		}

		if (sortDisplayString != null) {
			sortOptions.add(sortDisplayString);
		}

		return sortOptions;
	}

	/**
	 * Returns the display string alone. It defaults to "A-Z" for types 1 and 13 and "Date Added"
	 * for type 2, and is null for other types. A non-null column 3 in the stored row replaces the
	 * default.
	 */
	public String getSortDisplayString(int dataType) {
		String sortDisplayString = null;
		Cursor cursor;
		MsvLog.i(TAG, " RETRIEVING SORT DISPLAY STRING FROM DATABASE");
		
		if (sortDisplayString == null && dataType == 1)  {
			sortDisplayString = "A-Z";
		}

		if (sortDisplayString == null && dataType == 13) {
			sortDisplayString = "A-Z";
		}
		
		if (sortDisplayString == null && dataType == 2) {
			sortDisplayString = "Date Added";
		}

		try {
			cursor = dbInstance.getSortCursor(String.valueOf(dataType));
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {

				if (cursor.getString(3) != null) {
					sortDisplayString = cursor.getString(
							3);
				}
			}

			cursor.close();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING SORT DISPLAY STRING FROM DATABASE-> "
							+ e.getMessage(), e);
		}

		MsvLog.i(TAG, " >> SORT DISPLAY STRING  RETRIEVED FROM DB-> "
				+ sortDisplayString);
		return sortDisplayString;
	}

	/**
	 * Saves only the filter type for a category with the insert-then-update pattern. When a row
	 * already exists, the update changes filterType and leaves that row's other settings as they
	 * are.
	 */
	public long setFilterType(String _categoryId, String _filterType) {
		MsvLog.i(TAG, "SAVING FILTER TYPE IN DATABASE");
		long insertId=0;
		ContentValues values = new ContentValues();

		values.put("filterType",
				_filterType);

		try {
			dbInstance.beginTransaction();
			values.put("productType", _categoryId);
			insertId = dbInstance.insert(values,
					"sortoptions_data");
			// This log line runs even when the insert returned -1 and an update follows.
			MsvLog.i(TAG, "INSERTION SUCCESSFUL IN SORT_OPTIONS_TABLE WITH ID->"
					+ insertId);

			if (insertId == -1) {
				values.remove("productType");
				String whereCondition = "productType"
						+ "= " + sqlQuote(_categoryId);
				insertId = dbInstance.updateTableItem(values,
						"sortoptions_data", whereCondition);

			}
			dbInstance.transactionSuccess();

		} 
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING FILTER TYPE INTO  DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return insertId;
	}

	/**
	 * Reads column 4 of the category's settings row. It returns "ALL" when there is no row, the
	 * value is null or the read throws.
	 */
	public String getFilterType(String _categoryId) {
		MsvLog.i(TAG, " RETRIEVING FILTER TYPE FROM DATABASE");

		String filterType = "ALL";
		Cursor cursor;
		try {
			cursor = dbInstance.getSortCursor(_categoryId);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				if (cursor
						.getString(4) != null) {
					filterType = cursor
							.getString(4);
				}
			}

			cursor.close();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING FILTER TYPE FROM DATABASE-> "
							+ e.getMessage(), e);
		}
		MsvLog.i(TAG, " >> FILTER TYPE RETRIEVED FROM DB-> " + filterType);

		return filterType;
	}


	/**
	 * Like getSortDisplayString but keyed by category id string, with "Original Release Date" as
	 * the fallback.
	 */
	public String getSortDisplayStringForSortViewInMovieorTVEpisodeList(String _categoryId){
		MsvLog.i(TAG, "RETRIEVING SORT DISPLAY STRING FROM DATABASE");
		String sortDisplayString = "Original Release Date";
		Cursor cursor;
		
		try 
		{
			cursor = dbInstance.getSortCursor(_categoryId);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) 
			{

				if (cursor.getString(3) != null) 
				{
					sortDisplayString = cursor.getString(3);
				}
			}

			cursor.close();
		} 
		catch (Exception e) 
		{
			MsvLog.e(TAG," ERROR OCCURED WHILE RETRIEVING SORT DISPLAY STRING FROM DATABASE-> "+e.getMessage(), e);
		}
		
		MsvLog.i(TAG," DISPLAY STRING->"+sortDisplayString);
		
		return sortDisplayString;
	}
	

	/**
	 * Builds a MyLibraryProduct from the current row, looking up each column by name and skipping
	 * any column the cursor lacks. This lets the same builder read any query that selects a subset
	 * of the library columns. It reads only the current row and does not move the cursor.
	 */
	private MyLibraryProduct createProductFromMyLibraryCursor(Cursor cursor) {
		MyLibraryProduct product = new MyLibraryProduct();

		int index = 0;

		// The ratingMpaa value is routed by contentType. For "TVS", in any case, it becomes the TV
		// rating, otherwise the MPAA type. It is read only when both columns are present.
		index = cursor.getColumnIndex("ratingMpaa");

		if (index >= 0) {
			index = cursor
					.getColumnIndex("contentType");

			if (index >= 0) {
				String value = cursor.getString(index);

				if (value != null && value.equalsIgnoreCase("TVS")) {
					index = cursor
							.getColumnIndex("ratingMpaa");

					if (index >= 0) {
						product.setRatingTV(cursor.getString(index));
					}
				} else {
					index = cursor
							.getColumnIndex("ratingMpaa");
					if (index >= 0) {
						product.setMpaaType(cursor.getString(index));
					}
				}
			}
		}

		index = cursor.getColumnIndex("title");
		if (index >= 0) {
			product.setTitle(cursor.getString(index));
		}

		index = cursor.getColumnIndex("_id");

		if (index >= 0) {
			product.setContentItemId(cursor.getString(index));
		}

		index = cursor.getColumnIndex("userId");

		if (index >= 0) {
			product.setUserId(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("thumbnailURL");
		if (index >= 0) {
			product.setProductThumbnailUrl(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("contentType");
		if (index >= 0) {
			product.setContentType(cursor.getString(index));
		}

		index = cursor.getColumnIndex("offerType");

		if (index >= 0) {
			product.setOfferType(cursor.getInt(index));
		}
		
		index = cursor.getColumnIndex("purchaseType");

		if (index >= 0) {
			product.setPurchaseType(cursor.getInt(index));
		}
		
		// productId fills both the product id and the target purchase id. A later
		// targetPurchaseprodid column, if present, replaces the target value.
		index = cursor.getColumnIndex("productId");

		if (index >= 0) {
			product.setProductId(cursor.getString(index));
			product.setTargetPurchaseProductId(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex("mediaId");

		if (index >= 0) {
			product.setMediaId(cursor.getString(index));
		}

		index = cursor.getColumnIndex("purchasedate");

		if (index >= 0) {
			product.setPurchaseDate(cursor.getString(index));
		}

		index = cursor.getColumnIndex("year");

		if (index >= 0) {
			product.setYear(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("userRating");

		if (index >= 0) {
			product.setRating(cursor.getFloat(index));
		}

		index = cursor.getColumnIndex("genres");

		if (index >= 0) {
			product.setGenres(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("duration");
		if (index >= 0) {
			// duration is read as an int and stored as text, so a stored 95 becomes "95".
			product.setLength(String.valueOf(cursor.getInt(index)));
		}

		index = cursor.getColumnIndex("expiryDate");
		if (index >= 0) {
			product.setExpiryDate(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("rentalViewType");
		if (index >= 0) {
			product.setRentalViewType(cursor.getInt(index));
		}

		index = cursor
				.getColumnIndex("deviceId");

		if (index >= 0) {
			product.setDeviceId(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("productId");

		if (index >= 0) {
			product.setProductId(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("productstatus");

		if (index >= 0) {
			product.setProductStatus(cursor.getInt(index));
		}

		index = cursor
				.getColumnIndex("localMediaPath");

		if (index >= 0) {
			product.setLocalMediaPath(cursor.getString(index));
		}

		index = cursor.getColumnIndex("assetOnFS");

		if (index >= 0) {
			int fsBool = cursor.getInt(index);
			if (fsBool == 1) {
				product.setAssetOnFS(true);
			} else {
				product.setAssetOnFS(false);
			}
		}
		
		// A missing watchList column, or any value other than 1, leaves the product off the watch
		// list.
		index = cursor
				.getColumnIndex("watchList");
		if(index >= 0){
			if (cursor.getInt(index) == 1) {
				product.setIsInWatchList(true);
			} else {
				product.setIsInWatchList(false);
			}
		} else {
			product.setIsInWatchList(false);
		}

		index = cursor
				.getColumnIndex("firstName");

		if (index >= 0) {
			product.setFirstName(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("serverTime");

		if (index >= 0) {
			product.setStrServerTime(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("smallThumbnailURL");
		if (index >= 0) {
			product.setProductSmallImgUrl(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("largeThumbnailURL");
		if (index >= 0) {
			product.setProductLargeImgUrl(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("mediaId");

		if (index >= 0) {
			product.setMediaId(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("transactionId");
		if (index >= 0) {
			product.setTransactionId(cursor.getString(index));
		}

		index = cursor
				.getColumnIndex("contentfilename");
		if (index >= 0) {
			product.setContentFileName(cursor.getString(index));
		}
		
		index = cursor.getColumnIndex("fileName");

		if (index >= 0) {
			product.setFileName(cursor.getString(index));
		}

		index = cursor.getColumnIndex("filePath");

		if (index >= 0) {
			product.setFilePath(cursor.getString(index));
		}

		index = cursor.getColumnIndex("fileSize");

		if (index >= 0) {
			product.setFileSize(cursor.getInt(index));
		}

		index = cursor
				.getColumnIndex("downloadState");

		if (index >= 0) {
			product.setDownloadState(cursor.getInt(index));
		}

		index = cursor
				.getColumnIndex("bytesDownloaded");

		if (index >= 0) {
			product.setBytesDownloaded(cursor.getInt(index));
		}
		
		index = cursor.getColumnIndex("drmType");

		if (index >= 0) {
			product.setDrmType(cursor.getInt(index));
		}
		
		// Any positive isSubscription value counts as a subscription, so 2 is also treated as
		// true.
		index = cursor.getColumnIndex("isSubscription");

		if (index >= 0) {
			int val = cursor.getInt(index);
			if (val > 0) {
				product.setSubscription(true);
			} else {
				product.setSubscription(false);
			}
		}
		
		
		index = cursor.getColumnIndex("subscriptionStartDate");

		if (index >= 0) {
			product.setSubscriptionStartDate(cursor.getString(index));
		}
		
		
		index = cursor.getColumnIndex("subscriptionEndDate");

		if (index >= 0) {
			product.setSubscriptionEndDate(cursor.getString(index));
		}
		
		// The one subscriptionChannel value is used both as the subscription name and as an added
		// entry in the product's channel list.
		index = cursor.getColumnIndex("subscriptionChannel");

		if (index >= 0) {
			product.setSubscriptionName(cursor.getString(index));
			product.addSubscriptionChannel(cursor.getString(index));
		}
		

		index = cursor
				.getColumnIndex("subscriptionSdprodId");
		if (index >= 0) {
			product.setSubscriptionSDProductId(cursor.getString(index));
		}
		
		
		index = cursor
				.getColumnIndex("subscriptionHdprodId");
		if (index >= 0) {
			product.setSubscriptionHDProductId(cursor.getString(index));
		}
		
		
		index = cursor
				.getColumnIndex("targetPurchaseprodid");
		if (index >= 0) {
			product.setTargetPurchaseProductId(cursor.getString(index));
		}
		
		index = cursor
				.getColumnIndex("assetName");

		if (index >= 0) {
			product.setAssetName(cursor.getString(index));
		}
		
		index = cursor
				.getColumnIndex("downloadurl");
		if (index >= 0) {
			product.setDownloadUrl(cursor.getString(index));
		}
		
		index = cursor
				.getColumnIndex("licenseType");
		if (index >= 0) {
			product.setLicenseType(cursor.getString(index));
		}
		
		index = cursor
				.getColumnIndex("assetId");
		if (index >= 0) {
			product.setAssetId(cursor.getString(index));
		}
		
		index = cursor
				.getColumnIndex("timeStamp");
		if (index >= 0) {
			product.setTimeStamp(cursor.getInt(index));
		}
		


		return product;
	}
        
	/**
	 * Sets productstatus on the row in table index 4 whose _id equals the quoted content id. A
	 * missing row makes no change and is not reported.
	 */
	public synchronized void updateProductStatus(String _contentId, int status) {


        String whereCondition = "_id" + "= " + sqlQuote(_contentId);

        try {
            dbInstance.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("productstatus", status);

            dbInstance.updateTableItem(values, MSVDatabase.getTableName(4), whereCondition);

            dbInstance.transactionSuccess();
        } catch (Exception e) {
            MsvLog.e(TAG, " ERROR OCCURED WHILE UPDATING MY LIBRARY PRODUCT STATE IN DATABASE-> " + e.getMessage(), e);
        } finally {
            dbInstance.endTransaction();
        }
    }

	/**
	 * Sets rentalViewType on the matching row in table index 4 inside its own transaction. It is
	 * synchronized like the other single-column library updates.
	 */
	public synchronized void updateRentalViewType(String _contentId, int type) {
		String whereCondition = "_id" + "= " + sqlQuote(_contentId);

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("rentalViewType", type);

			dbInstance.updateTableItem(values, MSVDatabase.getTableName(4), whereCondition);

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG, " ERROR OCCURED WHILE UPDATING MY LIBRARY RENTAL VIEW TYPE IN DATABASE-> " + e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}

	
	
	/**
	 * Stores the local media path for the content id in table index 4.
	 */
	public synchronized void updateProductLocalMediaPath(String _contentId,String value) {
		MsvLog.i(TAG, "UPDATING MY LIBRARY LOCAL MEDIA PATH IN MY_LIBRARY_DATA_TABLE");
		
		String whereCondition = "_id" + "= " + sqlQuote(_contentId);

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("localMediaPath", value);

			dbInstance.updateTableItem(values, MSVDatabase.getTableName(4), whereCondition);

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG, " ERROR OCCURED WHILE UPDATING MY LIBRARY PRODUCT STATE IN DATABASE-> " + e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}

	/**
	 * Upserts each product in one transaction, so a failure on any item rolls back the whole
	 * batch. A new item is inserted. For an existing item the update condition depends on which
	 * ids are non-empty, and each successful write also refreshes the product-details row.
	 */
	public synchronized void saveMyLibraryProducts(List<MyLibraryProduct> productList) {
		MsvLog.i(TAG, "SAVING PURCHASE HISTORY IN MY_LIBRARY_DATA_TABLE");
		try {
			dbInstance.beginTransaction();
			for (int i = 0; i < productList.size(); i++) {
				MSVDatabaseItem currentItem = getProductItem(productList.get(i));

				Product product = productList.get(i);
				if (!dbInstance.checkDataExistsInTable(
												currentItem.getContentId(),
												currentItem.getMediaId(),
												MSVDatabase
														.getTableName(4))) {

					if (dbInstance.insert(
							currentItem
									.getContentValueObjectToInsertIntoMyLibraryTable(),
							MSVDatabase
									.getTableName(4)) != -1) {
						insertDataIntoTable(product);
					}
				} else {
					String whereCondition = null;
					String cId = currentItem.getContentId();
					String mId = currentItem.getMediaId();
					// Both ids set gives "_id = 'c' or mediaId = 'm'". Only the media id gives
					// "mediaId = 'm'", and only the content id gives "_id = 'c'". With neither,
					// whereCondition stays null and the existing row is not updated.
					if((cId!=null && !"".equals(cId)) && (mId!=null && !"".equals(mId))){
						whereCondition = "_id"
								+ " = " + sqlQuote(currentItem.getContentId())
								+ " or " + "mediaId"
								+ " = "+sqlQuote(currentItem.getMediaId());
					} else if((cId==null || "".equals(cId)) && (mId!=null && !"".equals(mId))){
						whereCondition = "mediaId"
								+ " = "+sqlQuote(currentItem.getMediaId());
					} else if((cId!=null && !"".equals(cId)) && (mId==null || "".equals(mId))){
						whereCondition = "_id"
								+ " = " + sqlQuote(currentItem.getContentId());
					}

					if(whereCondition != null){								

						int updateId = dbInstance
								.updateTableItem(
										currentItem
												.getContentValueObjectToInsertIntoMyLibraryTable(),
												MSVDatabase
														.getTableName(4),
																whereCondition);
						if (updateId != -1) {
							insertDataIntoTable(product);
						}

						MsvLog.i(TAG, "UPDATION OF 'MY_LIBRARY_DATA_TABLE' IS SUCCESSFUL WITH ID-> "
								+ updateId);
					}
				}
			}
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING PURCHASE HISTORY FOR MY LIBRARY INTO DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

	}
		
	/**
	 * Single-item upsert. Unlike the batch version, the update condition always ORs _id and
	 * mediaId, so an empty id still takes part in the match.
	 */
	public synchronized void saveMyLibraryProduct(MyLibraryProduct product) {
		MsvLog.i(TAG, "SAVING PURCHASE HISTORY IN MY_LIBRARY_DATA_TABLE");
		try {
			dbInstance.beginTransaction();
			MSVDatabaseItem currentItem = getProductItem(product);
			if (!dbInstance
					.checkDataExistsInTable(
							currentItem.getContentId(),
							currentItem.getMediaId(),
									MSVDatabase
											.getTableName(4))) {
				if (dbInstance
						.insert(currentItem
								.getContentValueObjectToInsertIntoMyLibraryTable(),
								MSVDatabase
										.getTableName(4)) != -1) {
					insertDataIntoTable(product);
				}
			} else {
				String whereCondition = "_id"
						+ " = " + sqlQuote(currentItem.getContentId())
						+ " or " + "mediaId" 
						+ " = "+sqlQuote(currentItem.getMediaId());

				int updateId = dbInstance
						.updateTableItem(
								currentItem
										.getContentValueObjectToInsertIntoMyLibraryTable(),
								MSVDatabase
										.getTableName(4),
								whereCondition);
				if (updateId != -1) {

					insertDataIntoTable(product);
				}


				MsvLog.i(TAG, "UPDATION OF 'MY_LIBRARY_DATA_TABLE' IS SUCCESSFUL WITH ID-> "
						+ updateId);
			}
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING PURCHASE HISTORY FOR MY LIBRARY INTO DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

	}

	/**
	 * Deletes each product's row from table index 4 by content id, all in one transaction.
	 */
	public synchronized void deleteMyLibraryProducts(List<Product> productList) {
		MsvLog.i(TAG, "DELETING PRODUCTS FROM MY_LIBRARY_DATA_TABLE");
		try {
			dbInstance.beginTransaction();

			for (int i = 0; i < productList.size(); i++) {
				dbInstance.deleteItem(productList.get(i).getContentItemId(),
						MSVDatabase
								.getTableName(4));
			}
			dbInstance.transactionSuccess();
		} catch (Exception ex) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING PRODUCTS FROM MY LIBRARY-> "
							+ ex.getMessage(), ex);
		} finally {
			dbInstance.endTransaction();
		}
	}

	/**
	 * Deletes one row by the product's content id.
	 */
	public synchronized void deleteMyLibraryProduct(Product product) {
		MsvLog.i(TAG, "DELETING PRODUCT FROM MY_LIBRARY_DATA_TABLE");
		try {
			dbInstance.beginTransaction();

			dbInstance.deleteItem(product.getContentItemId(), MSVDatabase
					.getTableName(4));

			dbInstance.transactionSuccess();
		} catch (Exception ex) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING A PRODUCT FROM MY LIBRARY-> "
							+ ex.getMessage(), ex);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	/**
	 * Same delete as the Product overload, but takes the content id directly.
	 */
	public synchronized void deleteMyLibraryProduct(String contentId) {
		MsvLog.i(TAG, "DELETING PRODUCT FROM MY_LIBRARY_DATA_TABLE");
		try {
			dbInstance.beginTransaction();

			dbInstance.deleteItem(contentId, MSVDatabase
					.getTableName(4));

			dbInstance.transactionSuccess();
		} catch (Exception ex) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING A PRODUCT FROM MY LIBRARY-> "
							+ ex.getMessage(), ex);
		} finally {
			dbInstance.endTransaction();
		}
	}

	

	/**
	 * Deletes library rows whose downloadState is not one of 1 to 8. Rows with those states stay
	 * in the table.
	 */
	public void clearMyLibrary() {
		MsvLog.i(TAG, "DELETING PRODUCTS FROM MY_LIBRARY_DATA_TABLE");
		String whereCondition = "downloadState NOT IN (1,2,3,4,5,6,7,8)";
		
		try {
			dbInstance.beginTransaction();

			dbInstance.deleteItems(whereCondition,MSVDatabase
					.getTableName(4));

			dbInstance.transactionSuccess();
		} catch (Exception ex) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING PRODUCTS FROM MY LIBRARY-> "
							+ ex.getMessage(), ex);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	
	/**
	 * Clears the tables at indexes 16 and 17, which saveMainMenuData and getSubMenuData use for
	 * top-level and child menu rows. There is no transaction of its own.
	 */
	public void clearMainMenuData() {
		
		cleanTable(MSVDatabase
				.getTableName(16));
		
		cleanTable(MSVDatabase
				.getTableName(17));
		

	}

	/**
	 * The default ordering puts higher downloadState values first.
	 */
	public Cursor getMyLibraryCursor(String whereCondition) {
		String orderBy = " ORDER BY " + "downloadState" + " DESC";

		return dbInstance.getMyLibraryCursor(whereCondition, orderBy);
	}
	
	/**
	 * Passes the caller's ORDER BY text through unchanged. It may be null.
	 */
	public Cursor getMyLibraryCursor(String whereCondition, String orderBy) {
		return dbInstance.getMyLibraryCursor(whereCondition, orderBy);
	}


	/**
	 * True when the library row for this content id has purchaseType 1 or 2. The "myLib." prefix
	 * assumes getMyLibraryCursor aliases the library table that way.
	 */
	public boolean isProductInPurchaseList(Product product) {
		boolean resValue = false;
		String whereCondition = "WHERE myLib."
				+ "_id" + " = "
				+ sqlQuote(product.getContentItemId()) + " and (myLib."
				+ "purchaseType" + " =  "
				+ 1 + " or myLib."
				+ "purchaseType" + " = "
				+ 2 + ")";
		Cursor cursor = dbInstance.getMyLibraryCursor(whereCondition,null);
		if (cursor != null && cursor.getCount() > 0) {
			resValue = true;
			cursor.close();
		}

		return resValue;
	}

	/**
	 * Same check as isProductInPurchaseList, taking a raw content id.
	 */
	public boolean isContentIdPresentInMyLibraryTable(String contentId) {
		boolean resValue = false;
		String whereCondition = "WHERE myLib."
				+ "_id" + " = "
				+ sqlQuote(contentId) + " and (myLib."
				+ "purchaseType" + " =  "
				+ 1 + " or myLib."
				+ "purchaseType" + " = "
				+ 2 + ")";
		Cursor cursor = dbInstance.getMyLibraryCursor(whereCondition,null);
		if (cursor != null && cursor.getCount() > 0) {
			resValue = true;
			cursor.close();
		}

		return resValue;
	}
	
	/**
	 * True when watchlist_products has a row with this _id, looked up through the data type 2
	 * watch-list cursor with no ordering.
	 */
	public boolean isContentIdPresentInMyBookmarkTable(String contentId) {
		boolean resValue = false;
		String whereCondition = "WHERE "+"watchlist_products"+"."
				+ "_id" + " = "
				+ sqlQuote(contentId);
				Cursor cursor = dbInstance.getWatchListCursor(2,whereCondition,null);
				if (cursor != null && cursor.getCount() > 0) {
					resValue = true;
					cursor.close();
				}

				return resValue;
	}
	

	/**
	 * Records a file size for the content id. A long value is put into the fileSize column, which
	 * createProductFromMyLibraryCursor reads back with getInt.
	 */
	public void updateDownloadFileSize(String _contentId, long fileSize) {
		MsvLog.i(TAG, "UPDATING DOWNLOADING_FILE INFO IN MY_LIBRARY_DATA_TABLE");

		String whereCondition = "_id"
				+ "= " + sqlQuote(_contentId);

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("fileSize",
					fileSize);

			dbInstance
					.updateTableItem(
							values,
							MSVDatabase
									.getTableName(4),
							whereCondition);

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTION IN MY_LIBRARY_DATA_TABLE IN DB-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

	}

	/**
	 * Stores download progress for the content id. It runs once per progress report, each time in
	 * its own short transaction.
	 */
	public void updateBytesDownloaded(String _contentId, long mBytesDownloaded) {
		String whereCondition = "_id"
				+ "= " + sqlQuote(_contentId);

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("bytesDownloaded",
					mBytesDownloaded);

			dbInstance
					.updateTableItem(
							values,
							MSVDatabase
									.getTableName(4),
							whereCondition);

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e("TAG", " >>>>> ERROR IN DELETION >>>>>" + e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

	}

	/**
	 * Sets downloadState for the content id. clearMyLibrary and the default library ordering both
	 * depend on this column.
	 */
	public void updateDownloadState(String _contentId, int state) {
		MsvLog.i(TAG, "UPDATING DOWNLOAD STATE OF PRODUCT IN MY_LIBRARY_DATA_TABLE");

		String whereCondition = "_id"
				+ "= " + sqlQuote(_contentId);

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put(  "downloadState",
					state);

			dbInstance
					.updateTableItem(
							values,
							MSVDatabase
									.getTableName(4),
							whereCondition);

			dbInstance.transactionSuccess();
		}

		catch (Exception e) {
			MsvLog.e(TAG,
					"ERROR OCCURED WHILE UPDATING DOWNLOAD STATE IN MY_LIBRARY_DATA_TABLE -> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

	}

	/**
	 * Sets purchaseType and rentalViewType to 0 and userId to the empty string. The condition
	 * passed is null.
	 */
	public void resetMyLibrary() {

		String whereCondition =null;

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("purchaseType",
					0);
			values.put("rentalViewType", 0);
			values.put("userId", "");

			dbInstance
					.updateTableItem(
							values,
							MSVDatabase
									.getTableName(4),
							whereCondition);

			dbInstance.transactionSuccess();
		} catch (Exception e) {

			MsvLog.e("TAG", " >>>>> ERROR IN DELETION >>>>>" + e.getMessage(), e);

		}

		finally {
			dbInstance.endTransaction();
		}

	}
	
	/**
	 * Resets rows with purchaseType 1 or 0. Compared with resetMyLibrary, it also sets
	 * productstatus to 0.
	 */
	public void resetMyLibraryRentals() {

		String whereCondition = "purchaseType"
				+ " = " + 1 + " or "
				+ "purchaseType" + " = "
				+ 0;

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("purchaseType",
					0);
			values.put("rentalViewType", 0);
			values.put("productstatus",0);
			values.put("userId", "");

			dbInstance
					.updateTableItem(
							values,
							MSVDatabase
									.getTableName(4),
							whereCondition);

			dbInstance.transactionSuccess();
		} catch (Exception e) {

			MsvLog.e("TAG", " >>>>> ERROR IN DELETION >>>>>" + e.getMessage(), e);

		}

		finally {
			dbInstance.endTransaction();
		}

	}
	
	
	/**
	 * Resets only rows with purchaseType 2, leaving productstatus as it is.
	 */
	public void resetMyLibraryPurchases() {

		String whereCondition = "purchaseType"
				+ " = " + 2;

		try {
			dbInstance.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("purchaseType",
					0);
			values.put("rentalViewType", 0);
			values.put("userId", "");

			dbInstance
					.updateTableItem(
							values,
							MSVDatabase
									.getTableName(4),
							whereCondition);

			dbInstance.transactionSuccess();
		} catch (Exception e) {

			MsvLog.e("TAG", " >>>>> ERROR IN DELETION >>>>>" + e.getMessage(), e);

		}

		finally {
			dbInstance.endTransaction();
		}

	}
	
	
	

	/**
	 * Builds one MyLibraryProduct per row with the given offerType, in the default downloadState
	 * DESC order.
	 */
	public List<MyLibraryProduct> getProductsFromMyLibraryByOfferType(
			int offerType) {
		MsvLog.i(TAG, "RETRIEVING PRODUCTS FROM MY_LIBRARY USING OFFER TYPE");

		ArrayList<MyLibraryProduct> productList = new ArrayList<MyLibraryProduct>();
		MyLibraryProduct product;

		String whereCondition = "WHERE myLib."
				+ "offerType" + " = " + offerType;

		Cursor cursor = getMyLibraryCursor(whereCondition);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			product = createProductFromMyLibraryCursor(cursor);
			productList.add(product);
			cursor.moveToNext();
		}

		cursor.close();
		return productList;
	}
	
	
	/**
	 * Same as the offer-type query with offerType fixed at 1, but returns the list typed as
	 * Product.
	 */
	public List<Product> getProductsFromMyLibraryForPurchaseRentals() {
		MsvLog.i(TAG, "RETRIEVING PRODUCTS FROM MY_LIBRARY FOR PURCHASE RENTALS ");

		ArrayList<Product> productList = new ArrayList<Product>();
		Product product;

		String whereCondition = "WHERE myLib."
				+ "offerType" + " = " + 1;

		Cursor cursor = getMyLibraryCursor(whereCondition);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			product = createProductFromMyLibraryCursor(cursor);
			productList.add(product);
			cursor.moveToNext();
		}

		cursor.close();
		return productList;
	}
	

	/**
	 * Returns the first matching row as a product, or null when no row has this content id.
	 */
	public MyLibraryProduct getProductFromMyLibraryByContentId(String _contentId) {
		MsvLog.i(TAG, "RETRIEVING PRODUCTS FROM MY_LIBRARY USING CONTENT ID -> " + _contentId);

		MyLibraryProduct product = null;

		String whereCondition = "WHERE myLib."
				+ "_id" + " = "
				+ sqlQuote(_contentId);

		Cursor cursor = getMyLibraryCursor(whereCondition);

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			product = createProductFromMyLibraryCursor(cursor);
		}
		cursor.close();
		return product;
	}

	/**
	 * Looks up by mediaId and builds a product from the first row only. It returns null when
	 * nothing matches.
	 */
	public MyLibraryProduct getProductFromMyLibraryByMediaId(String mediaId) {
		MsvLog.i(TAG, "RETRIEVING PRODUCTS FROM MY_LIBRARY USING MEDIA ID-> " + mediaId);

		MyLibraryProduct product = null;
		String whereCondition = "WHERE myLib."
				+ "mediaId" + " = "
				+ sqlQuote(mediaId);
		Cursor cursor = getMyLibraryCursor(whereCondition);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			product = createProductFromMyLibraryCursor(cursor);
		}
		cursor.close();
		return product;
	}

	
	/**
	 * Stores the count under contentType + categoryId, so "TVS" and "42" are stored as "TVS42".
	 * Reads must build the same key.
	 */
	public void saveTotalAvailableProductsForGivenCategoryID(String categoryId, int _total,String contentType) {
		MsvLog.i(TAG, "SAVING TOTAL NUMBER OF MOVIES/TV EPISODES AVAILABLE FOR SPECIFIED CATEGORY_ID->"+categoryId+"INTO 'TOTAL_AVAILABLE_MOVIES_TABLE' ");
		String _categoryID = contentType + categoryId;
		ContentValues values = new ContentValues();
		values.put("categoryId",_categoryID);
		values.put("totalAvailableMovies",
				_total);

		try {
			dbInstance.beginTransaction();
			// The transaction is marked successful only when insert did not return -1. Otherwise
			// endTransaction discards the write.
			if (dbInstance.insert(values,
					MSVDatabase.getTableName(8)) != -1) {
				dbInstance.transactionSuccess();
			}
			values.clear();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING AVAILABLE MOVIES/TVEPISODE COUNT INTO "
							+ "'TOTAL_AVAILABLE_MOVIES_TABLE'-> " + e.getMessage(),
					e);
		} finally {
			dbInstance.endTransaction();
		}
	}

	
	/**
	 * Looks up the count under the same contentType + categoryId key that the save method wrote.
	 */
	public int getTotalAvailableProductsForGivenCategoryID(String _categoryId, String _contentType) {
		MsvLog.i(TAG, "RETRIEVING TOTAL NUMBER OF MOVIES/TV EPISODES AVAILABLE FOR SPECIFIED CATEGORY ID ->"+_categoryId);
		return dbInstance
				.getTotalAvailableMovies(_contentType + _categoryId);
	}
	
	
	/**
	 * For the key contentType + categoryId, removes the category mapping row, deletes the
	 * total_available_movies entry and blanks the fetch timestamp. It returns true only if all
	 * three steps finish without an exception.
	 */
	public boolean cleanCategoryData(String categoryId, String contentType) 
	{
		boolean response=false;

		try {
			dbInstance.beginTransaction();
			deleteCategoryTablerow(contentType + categoryId);
			dbInstance.deleteItem(contentType + categoryId,
					"categoryId",
					"total_available_movies");

			deleteTimeStampEntryBasedOnId(contentType + categoryId);

			response=true;
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING FROM "
							+ "'TOTAL_AVAILABLE_MOVIES_TABLE'/'CATEGORY_CONTENTID_MAPPING_TABLE'-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		
		return response;
	}
	

	/**
	 * Removes mapping rows through the helper's deleterow for the combined key.
	 */
	private boolean deleteCategoryTablerow(String categoryId) {
		MsvLog.i(TAG, "DELETING CATEGORY DATA FROM 'CATEGORY_ID-CONTENT_ID MAPPING TABLE' FOR SPECIFIED CATEGORY ID->" + categoryId);
		return dbInstance.deleterow(categoryId);
	}
	

	/**
	 * Stores "T" + current milliseconds under uniqueId in data_fetch_time, updating the row if it
	 * exists and inserting it otherwise. It returns true only when the update changed rows or the
	 * insert returned a positive id.
	 */
	public boolean saveTimeStampForDataFetch(String uniqueId)  {
		MsvLog.i(TAG, "SAVING TIMESTAMP ENTRY IN DATA_FETCH_TABLE");

		boolean response = false;
		ContentValues values = new ContentValues();
		try {

			dbInstance.beginTransaction();

			if (dbInstance.isUniqueIdAlreadyPresent(uniqueId)) {
				String whereCondition = "_id"+ "= " + sqlQuote(uniqueId);
				values.put("time",getCurrentTime());

				int updateId = dbInstance.updateTableItem(values,
						"data_fetch_time", whereCondition);

				if(updateId > 0){
					response = true;
				}else{
					response = false;
				}

			}

			else {
				values.put("_id", uniqueId);
				values.put("time",getCurrentTime());

				if (dbInstance.insert(values, "data_fetch_time")  > 0) {
					response = true;
				}
			}

			dbInstance.transactionSuccess();

		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED DURING INSERTION IN 'DATA_FETCH_TIME_TABLE'-> "+ e.getMessage(), e);
		}

		finally {
			dbInstance.endTransaction();
		}

		values.clear();
		
		return response;
	}

	/**
	 * Blanks the stored time rather than deleting the row, so isRefreshRequiredForTableData sees a
	 * value of length 0 and reports that a refresh is due. A missing id leaves the result false.
	 */
	private boolean deleteTimeStampEntryBasedOnId(String uniqueId) {

		MsvLog.i(TAG, "DELETING TIMESTAMP ENTRY FROM DATA_FETCH_TABLE");

		boolean response = false;

		ContentValues values = new ContentValues();

		try {

			dbInstance.beginTransaction();

			if (dbInstance.isUniqueIdAlreadyPresent(uniqueId)) {

				String whereCondition = "_id"
						+ "= " + sqlQuote(uniqueId);
				values.put("time", "");

				int updateId = dbInstance.updateTableItem(values,
						"data_fetch_time", whereCondition);
				
				if(updateId > 0){
					response = true;
				}

			}

			dbInstance.transactionSuccess();

		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING FROM 'DATA_FETCH_TIME_TABLE'-> "
							+ e.getMessage(), e);
		}

		finally {
			dbInstance.endTransaction();
		}

		values.clear();
		
		return response;
	}

	/**
	 * Returns the raw stored time text, such as "T5000", or whatever the helper gives for an
	 * unknown id.
	 */
	private String getTimeStampWhenDataWasFetched(String uniqueId) {

		MsvLog.i(TAG, "RETRIEVING TIMESTAMP, WHEN DATA FOR UNIQUE_ID WAS FETCHED ");

		return dbInstance.getTimeValueForGiveUniequeID(uniqueId);
	}

	/**
	 * Returns null when there is no row or the read fails. The column indexes must be set from
	 * this cursor before the builder runs.
	 */
	public Product getDetailedProduct(String contentType, String contentId) {
		MsvLog.i(TAG, "RETRIEVING PRODUCT DATA BASED ON CONTENT ID->"+contentId+" & CONTENT TYPE->"+contentType);

		Product product = null;
		Cursor cursor = dbInstance.getDetailedProductCursor(contentType,
				contentId);
		try {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// Fills the static index fields that creatProductDataBasedOnCursor reads. Calling
				// the builder without this step would use indexes from an earlier cursor.
				MSVDatabaseColumns.setProductDetailsTableColumnIndexes(cursor);
				product = creatProductDataBasedOnCursor(cursor);
			}
			cursor.close();
		}

		catch (Exception e) {
			MsvLog.e(TAG, " ERROR OCCURED WHILE RETRIEVING PRODUCT_DATA FROM DB-> "
					+ e.getMessage(), e);
		}

		return product;
	}

	/**
	 * Builds a product from the product-details cursor using the precomputed static column
	 * indexes. Strings are copied when non-null. Int and float fields are copied only when they
	 * are greater than 0, so a stored 0 leaves the product default. Series and episode fields are
	 * read only for content type "TVS". Any exception stops the filling and returns the partly
	 * built product.
	 */
	private Product creatProductDataBasedOnCursor(Cursor cursor) {

		MyLibraryProduct product = null;
		String contentType = null;

		try {
			product = new MyLibraryProduct();
			int index = 0;

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CONTENT_ID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setContentItemId(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PRODUCT_ID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setProductId(cursor.getString(index));
			}
		

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TITLE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setTitle(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_THUMB_URL_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setProductThumbnailUrl(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SMALL_THUMB_URL_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setProductSmallImgUrl(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_LARGE_THUMB_URL_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setProductLargeImgUrl(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PREVIEW_URL_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setContentPreviewUrl(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PREVIEW_HD_URL_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setContentPreviewHDUrl(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CONTENT_TYPE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setContentType(cursor.getString(index));
				contentType = cursor
						.getString(index);
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PRODUCT_STATUS_INDEX;

			if (index > -1 && cursor.getInt(index) > 0) {
				product.setProductStatus(cursor.getInt(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DOWNLOAD_STATE_INDEX;

			if (index > -1 && cursor.getInt(index) > 0) {
				product.setDownloadState(cursor.getInt(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_OFFER_TYPE_INDEX;

			if (index > -1 && cursor.getInt(index) > 0) {
				product.setOfferType(cursor.getInt(index));
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_TYPE_INDEX;

			if (index > -1 && cursor.getInt(index) > 0) {
				product.setPurchaseType(cursor.getInt(index));
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MEDIA_ID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setMediaId(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PLAY_DURATION_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setLength(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RELEASE_YEAR_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setYear(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_GENRE_INDEX;
			if (index > -1 && cursor.getString(index) != null) {
				product.setGenres(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PROVIDER_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setProviders(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_USER_RATING_INDEX;

			if (index > -1 && cursor.getFloat(index) > 0) {
				product.setRating(cursor.getFloat(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RATING_MPAA_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setMpaaType(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TRANSACTION_ID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setTransactionId(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DESCRIPTION_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setDescription(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CAST_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setCast(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DIRECTOR_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setDirector(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MY_RATING_INDEX;

			if (index > -1 && cursor.getFloat(index) > 0) {
				product.setMyRating(cursor.getFloat(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_SD_PRICE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setPurchaseSDPrice(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_HD_PRICE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setPurchaseHDPrice(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_SD_PRODID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setPurchaseSDProductId(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_HD_PRODID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setPurchaseHDProductId(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_IS_HD_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setIsHD(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DOWNLOAD_URL_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setDownloadUrl(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CONTENT_FILE_NAME_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setContentFileName(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_SD_PRICE_INDEX;

			if (index > 0 && cursor.getString(index) != null) {
				product.setRentSDPrice(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_HD_PRICE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setRentHDPrice(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_SD_PRODID_INDEX;

			if (index > 0 && cursor.getString(index) != null) {
				product.setRentSDProductID(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_HD_PRODID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setRentHDProductID(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_STR_PID_PAID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setStrPIDPAID(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_PRICE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setPurchasePrice(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_NICK_NAME_INDEX;

			if (index > 0 && cursor.getString(index) != null) {
				product.setNickName(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_LAST_NAME_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setLastName(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DTM_CREATE_DATE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setDtmCreateDate(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MOBILE_FILE_SIZE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				// Integer.parseInt throws on non-numeric text such as "12MB". The catch below then
				// returns the product with the remaining fields unset.
				product.setMobileFileSize(Integer.parseInt(cursor
						.getString(index)));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MEDIA_FORMAT_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setMediaFormat(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENTAL_VIEWING_WINDOW_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setRentalViewingWindow(Integer.parseInt(cursor
						.getString(index)));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_INDICATOR_STATUS_INDEX;

			// Blackout status is false only when the column exists and holds 0. A missing column
			// or any other value gives true.
			if (index > 0 && cursor.getInt(index) == 0) {
				product.setBlackOutIndicatorStatus(false);
			} else {
				product.setBlackOutIndicatorStatus(true);
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_START_DATE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setBlackOutStartDate(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_END_DATE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setBlackOutEndDate(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_REASON_INDEX;

			if (index > 0 && cursor.getString(index) != null) {
				product.setBlackOutReason(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_IS_BLACKOUT_ACTIVE_INDEX;
			if (index > 0 && cursor.getInt(index) == 0) {
				product.setBlackOutActive(false);
			} else {
				product.setBlackOutActive(true);
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_IS_SUBSCRIPTION_INDEX;

			// Only an exact 1 marks a subscription here, while the library builder accepts any
			// positive value.
			if (index > 0 && cursor.getInt(index) == 1) {
				product.setSubscription(true);
			} else {
				product.setSubscription(false);
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_CHANNEL_INDEX;

			if (index > 0) {
				product.addSubscriptionChannel(cursor.getString(index));
			}

			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_START_DATE_INDEX;
			if (index > 0) {
				product.setSubscriptionStartDate(cursor.getString(index));
			}
			
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_END_DATE_INDEX;
			if (index > 0) {
				product.setSubscriptionEndDate(cursor.getString(index));
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_SD_PRODID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setSubscriptionSDProductId(cursor.getString(index));
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_HD_PRODID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {				
				product.setSubscriptionHDProductId(cursor.getString(index));
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_LOCAL_MEDIA_PATH_INDEX;
			if (index > -1 && cursor.getString(index) != null) {
				product.setLocalMediaPath(cursor.getString(index));
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TARGET_PURCHASE_PRODID_INDEX;
			if (index > -1 && cursor.getString(index) != null) {
				product.setTargetPurchaseProductId(cursor.getString(index));
			}
			
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_USER_ID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setUserId(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_DATE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setPurchaseDate(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EXPIRY_DATE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setExpiryDate(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENTAL_VIEW_TYPE_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setRentalViewType(cursor.getInt(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DEVICE_ID_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setDeviceId(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_FIRSTNAME_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setFirstName(cursor.getString(index));
			}

			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SERVER_TIME_INDEX;

			if (index > -1 && cursor.getString(index) != null) {
				product.setStrServerTime(cursor.getString(index));
			}

			// The watch-list flag defaults to false when the details cursor has no such column.
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_WATCH_LIST_INDEX;
			MsvLog.i(TAG, "BOOKMARK INDEX-> "+index);
			if (index > -1) {
				MsvLog.i(TAG, " BOOKMARK_STATE-> "+cursor.getInt(index));
				if (cursor.getInt(index) == 1) {
					product.setIsInWatchList(true);
				} else {
					product.setIsInWatchList(false);
				}
			} 
			
			else {
				product.setIsInWatchList(false);
			}
			
			// The episode fields are read only for "TVS" content, so for other types they keep
			// their defaults.
			if (contentType != null
					&& contentType.equalsIgnoreCase("TVS")) {
			
				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SERIES_ID_INDEX;
				if (index > -1 && cursor.getString(index) != null) {
					MsvLog.i(TAG, " >>> SERIES ID FROM CURSOR-> "+cursor.getString(index));
					product.setSeriesId(cursor.getString(index));
				}

				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SERIES_NAME_INDEX;

				if (index > -1 && cursor.getString(index) != null) {
					product.setSeriesName(cursor.getString(index));
					MsvLog.i(TAG, " >>>  SERIES NAME FROM CURSOR->"+cursor.getString(index));
				}

				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EPISODE_NAME_INDEX;
				if (index > -1 && cursor.getString(index) != null) {
					product.setEpisodeName(cursor.getString(index));
				}

				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TV_RATING_INDEX;

				if (index > -1 && cursor.getString(index) != null) {
					product.setRatingTV(cursor.getString(index));
				}

				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EPISODE_ID_INDEX;
				if (index > -1 && cursor.getString(index) != null) {
					product.setEpisodeId(cursor.getString(index));
				}

				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_ORIGINAL_AIR_DATE_INDEX;
				if (index > 0 && cursor.getString(index) != null) {
					product.setOriginalAirDate(cursor.getString(index));
				}
				
				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SEASON_INDEX;
				if (index > -1 && cursor.getString(index) != null) {
					product.setSeason(cursor.getString(index));
				}
				
				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SEASON_ID_INDEX;
				if (index > -1 && cursor.getString(index) != null) {
					product.setSeasonId(cursor.getString(index));
				}
				
				index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EPISODE_NUMBER_INDEX;
				if (index > -1 && cursor.getString(index) != null) {
					product.setEpisodeNumber(cursor.getString(index));
				}

			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PID_INDEX;
			if (index > -1 && cursor.getString(index) != null) {
				product.setPid(cursor.getString(index));
			}
			
			index = MSVDatabaseColumns.MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PAID_INDEX;
			if (index > -1 && cursor.getString(index) != null) {
				product.setPaid(cursor.getString(index));
			}


		} 
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE MAKING CONTENT VALUES_PAIRS...------> "
							+ e.getMessage(), e);
		}

		return product;
	}

	/**
	 * Copies a MyLibraryProduct into the MSVDatabaseItem used to build library and bookmark
	 * content values. The rating goes into one field, taken from the TV rating for "TVS" content
	 * and from the MPAA type otherwise.
	 */
	private MSVDatabaseItem getProductItem(MyLibraryProduct currentProduct) {
		MSVDatabaseItem item = new MSVDatabaseItem();
		item.setContentId(currentProduct.getContentItemId());

		item.setTitle(currentProduct.getTitle());

		item.setThumbnailURL(currentProduct.getProductThumbnailUrl());

		// A length such as "95" becomes duration 95. Non-numeric text is logged and leaves the
		// duration unset.
		if (currentProduct.getLength() != null) {
			try {
				item.setDuration(Integer.parseInt(currentProduct.getLength()));
			} catch (NumberFormatException e) {
				MsvLog.e(TAG,
						"Number Format Exception while converting the Duration -> "
								+ e.getMessage(), e);
				

			}
		}


		item.setYear(currentProduct.getYear());
		item.setPurchaseDate(currentProduct.getPurchaseDate());
		item.setPurchasePrice(currentProduct.getPurchasePrice());
		item.setGenres(currentProduct.getGenres());
		item.setUserId(currentProduct.getUserId());

		item.setOfferType(currentProduct.getOfferType());
		item.setPurchaseType(currentProduct.getPurchaseType());
		item.setUserRating(currentProduct.getRating());
		
		item.setUVAsset(currentProduct.isUVEnabled());
		item.setDMAAsset(currentProduct.isDMAEnabled());

		if (currentProduct.getContentType() != null) {
			if (currentProduct.getContentType().equalsIgnoreCase("TVS")) {
				item.setRatingTVorMOV(currentProduct.getRatingTV());
			} else {
				item.setRatingTVorMOV(currentProduct.getMpaaType());
			}
		}

		if (currentProduct.isInWatchList()) {
			item.setWatchList(1);
		} else {
			item.setWatchList(0);
		}

		if (currentProduct.getContentType() != null) {
			item.setContentType(currentProduct.getContentType());
		}

		item.setExpiryDate(currentProduct.getExpiryDate());
		item.setRentalViewType(currentProduct.getRentalViewType());
		item.setDeviceId(currentProduct.getDeviceId());
		item.setServerTime(currentProduct.getStrServerTime());
		item.setFirstName(currentProduct.getFirstName());
		item.setMyRating(currentProduct.getMyRating());
		item.setSmallThumbnailUrl(currentProduct.getProductSmallImgUrl());
		item.setLargeThumbNailUrl(currentProduct.getProductLargeImgUrl());
		item.setTransactionId(currentProduct.getTransactionId());
		item.setContentFileName(currentProduct.getContentFileName());
		item.setMediaId(currentProduct.getMediaId());
		item.setProductId(currentProduct.getProductId());
		item.setProductStatus(currentProduct.getProductStatus());
		item.setLocalMediaPath(currentProduct.getLocalMediaPath());
		item.setAssetOnFS(currentProduct.isAssetOnFS());
		item.setFileSize(currentProduct.getFileSize());
		item.setSubscription(currentProduct.isSubscriptionItem());

		item.setSubscriptionChannel(currentProduct.getSubscriptionChannelEmu()
				.toString());
		item.setDownloadState(currentProduct.getDownloadState());
		
		item.setPid(currentProduct.getPid());
		item.setPaid(currentProduct.getPaid());
		
		item.setAssetStatus(currentProduct.getAssetStatus());
		item.setProgramInfoValue(currentProduct.getProgramInfoValue());
		item.setOtherInfoValue(currentProduct.getOtherInfoValue());
		
		// Rows with purchaseType 2 get a fixed expiry value instead of a parsed expiry date.
		if(currentProduct.getPurchaseType()== 2){
			item.setExpiryDateInLong(9999999999L);
		}else{
			item.setExpiryDateInLong(CommonUtils.getDateInMilliseconds(currentProduct.getExpiryDate()));
		}
		
		item.setPurchaseDateInLong(CommonUtils.getDateInMilliseconds(currentProduct.getPurchaseDate()));
		
		return item;
	}

	/**
	 * Collects column 0 of each row from the product-joined ID cursor for the data type. It
	 * returns an empty list when there are no rows.
	 */
	private ArrayList<String> getIDs(int dataType, String whereCondition) {
		ArrayList<String> ids = new ArrayList<String>();

		Cursor cursor = dbInstance
				.getCursorContainingProductIDsBasedOnInputTableJoinedWithProducts(
						dataType, whereCondition);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			ids.add(cursor.getString(0));
			cursor.moveToNext();
		}

		cursor.close();
		return ids;
	}

	/**
	 * Clears ten tables by name in one transaction, leaving the library rows in place. It returns
	 * true even when an error was logged.
	 */
	public boolean cleanMSVDatabase() {
		MsvLog.i(TAG, "DELETING ALL TABLES DATA FROM DB ..");
		try {
			dbInstance.beginTransaction();

			dbInstance.cleanTable("watchlist_products");
			dbInstance.cleanTable("sortoptions_data");
			dbInstance.cleanTable("categories_data");
			dbInstance.cleanTable("detail_product_data");
			dbInstance
					.cleanTable("category_contentid_mapping");
			dbInstance.cleanTable("total_available_movies");
			dbInstance.cleanTable("details_tvepisode_data");
			dbInstance.cleanTable("data_fetch_time");
			dbInstance.cleanTable("seasons_data");
			dbInstance.cleanTable("channel_logo");


			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING ALL TABLES DATA FROM DB -> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return true;
	}
	
	/**
	 * Runs the sign-out cleanup inside one outer transaction. Several of the called methods open
	 * their own transactions inside it.
	 */
	public boolean cleandDatabaseOnUserSignOut() {
		MsvLog.i(TAG, "DELETING DATA ON USER SIGN OUT ..");
		try {
			dbInstance.beginTransaction();
			dbInstance.cleanTable("watchlist_products");
			// The clear runs before the reset, so the reset applies only to the rows
			// clearMyLibrary keeps, those with downloadState 1 to 8.
			clearMyLibrary();
			resetMyLibrary();
			deleteSortOptionsForUserData();
			cleanFilterData();
			clearMainMenuData();
			deleteEntryFromDataFetchTable();
			cleanTvListingChannelLogoData();
			// Sets the in-progress flag of both ids back to 0, so the next user's fetch is not
			// skipped by isDataFetchRequestRequired.
			resetDataFetchRequest("PURCHASE_HISTORY_ID");
			resetDataFetchRequest("WATCH_LIST_ID");	
			clearFilterAndChannelData();

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING ALL TABLES DATA FROM DB -> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return true;
	}

	/**
	 * Clears watchlist_products in its own transaction without touching the other tables.
	 */
	public void cleanBookmarkData(){
		MsvLog.i(TAG, "DELETING DATA ON USER SIGN OUT ..");
		try {
			dbInstance.beginTransaction();
			dbInstance.cleanTable("watchlist_products");
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING ALL TABLES DATA FROM DB -> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	/**
	 * Clears the favorite mapping table first and then the channel details table. Each runs in its
	 * own transaction.
	 */
	private void clearFilterAndChannelData() {
		deleteFavoriteMapping();
		deleteChannel();
	}

	/**
	 * Deletes every cached channel logo row. There is no transaction of its own.
	 */
	public void cleanTvListingChannelLogoData(){
		dbInstance.cleanTable("channel_logo");
		
	}

	/**
	 * Clears the filter tables at indexes 18, 20, 21 and 19.
	 */
	public void cleanFilterData(){
		dbInstance.cleanTable(MSVDatabase.getTableName(18));
		dbInstance.cleanTable(MSVDatabase.getTableName(20));
		dbInstance.cleanTable(MSVDatabase.getTableName(21));
		dbInstance.cleanTable(MSVDatabase.getTableName(19));
		
		
	}

	
	/**
	 * Clears the in-progress flag for both fetch ids without deleting any data.
	 */
	public void resetDatabaseStatusFlags(){
		resetDataFetchRequest("PURCHASE_HISTORY_ID");
		resetDataFetchRequest("WATCH_LIST_ID");
	}

	/**
	 * Deletes only the data_fetch_time row whose _id is "MY_LIBRARY_REQUEST".
	 */
	private void deleteEntryFromDataFetchTable(){
		dbInstance.deleteItem("MY_LIBRARY_REQUEST","_id", "data_fetch_time");
	}

	
	/**
	 * Deletes the saved sort settings for product types "1" and "2", leaving other categories'
	 * settings in place.
	 */
	private void deleteSortOptionsForUserData() {
		MsvLog.i(TAG, "DELETING SORT OPTIONS FROM SORT_OPTIONS_TABLE FOR PURCHASE & BOOKMARKS");
		dbInstance.deleteItem("1",
				"productType","sortoptions_data");
		dbInstance.deleteItem("2",
				"productType","sortoptions_data");
	}

	
	/**
	 * Returns whatever the helper reports for clearing the named table.
	 */
	public boolean cleanTable(String tableName) {
		MsvLog.i(TAG, "DELETING ALL ROWS IN SPECIFIED TABLE->" + tableName);
		return dbInstance.cleanTable(tableName);
	}

	public ArrayList<String> getArrayListofColumns(String[] array) {
		MsvLog.i(TAG, "RETRIEVING LIST OF COLUMNS FROM DATABASE");
		return dbInstance.getArrayList(array);
	}

	/**
	 * Writes the completion time to mylibrary_data without a transaction. It returns the helper's
	 * update result.
	 */
	public long updateDownloadTime(String contentId, Long downloadTime) {
		ContentValues values = new ContentValues();
		values.put("downloadCompleteDateLong",
				downloadTime);
		String whereCondition = "_id" + "= " + sqlQuote(contentId);
		return dbInstance.updateTableItem(values, "mylibrary_data", whereCondition);
	}

	/**
	 * Upserts the product-details row (table index 6) for the product, and for a TVEpisodeProduct
	 * of type "TVS" also inserts the episode row (table index 9) when it is missing. An existing
	 * episode row is not updated. It returns false for an empty id, a failed insert or an update
	 * that changed no rows.
	 */
	private boolean insertDataIntoTable(Product product) {
		
		boolean inserted = false;
		// Without a content id there is no key for the details row, so nothing is written.
		if(product.getContentItemId() == null || (("").equalsIgnoreCase(product.getContentItemId()))){
			return inserted;
		}
		
		if(!(dbInstance.checkDataExistsInTable(product.getContentItemId(), MSVDatabase.getTableName(6)))){
			
			long insertionId = dbInstance.insert(MSVDatabaseItem.getContentValueObjectToInsertIntoProductDetailsTable(product), MSVDatabase.getTableName(6));
			if(insertionId == -1){
				MsvLog.i(TAG," ERROR IN INSERTING IN DETAIL_PRODUCT_DATA_TABLE");				
				return inserted;
			}
		}
		else{
			String whereCondition = "_id"+"= " + sqlQuote(product.getContentItemId());
			int updateId = dbInstance.updateTableItem(MSVDatabaseItem.getContentValueObjectToInsertIntoProductDetailsTable(product), MSVDatabase.getTableName(6), whereCondition);
			
			if(updateId <= 0){
				return inserted;
			}
		
		}
		
		if(product instanceof TVEpisodeProduct){
			
			if(product.getContentType() != null && "TVS".equals(product.getContentType())){
				
				if(!(dbInstance.checkDataExistsInTable(product.getContentItemId(), MSVDatabase.getTableName(9)))){
					
					long insertionId = dbInstance.insert(MSVDatabaseItem.getContentValueObjectToInsertIntoTVEpisodeTable(product), MSVDatabase.getTableName(9));
					if(insertionId == -1){
						return inserted;
					}
				}				
			}
		}
		inserted = true;
		return inserted;
		
	}
	
	/**
	 * Builds the stored fetch time as "T" plus epoch milliseconds, for example "T5000".
	 * isRefreshRequiredForTableData strips the "T" when reading it.
	 */
	private String getCurrentTime() {
		long _ticks = Calendar.getInstance().getTime().getTime();		
		return "T"+_ticks;
	}

	/**
	 * Decides whether cached data for uniqueId is stale. refreshTime is in seconds and is compared
	 * against the elapsed milliseconds. With a stored "T5000", a current time of 65000 and
	 * refreshTime 60, the difference is 60000 ms, which is at least 60000, so the result is true.
	 * An empty value or a lone "T" always returns true.
	 */
	public boolean isRefreshRequiredForTableData(String uniqueId, long refreshTime) {
		boolean response=false;

		String getLastFetchTimeFromDB = getTimeStampWhenDataWasFetched(uniqueId);

		if(getLastFetchTimeFromDB!=null && getLastFetchTimeFromDB.length() > 1){

			// stored value is "T" followed by the time in milliseconds
			String timeDigits = getLastFetchTimeFromDB.substring(1);

			long longTimeFromDB = -1;

			try {
				longTimeFromDB = Long.parseLong(timeDigits);
				long currentSystemTime = Calendar.getInstance().getTime().getTime();
				long timeDiff = currentSystemTime - longTimeFromDB;


				// When the digits fail to parse, the catch leaves response false, so a corrupt
				// timestamp does not trigger a refresh.
				if(timeDiff >= (refreshTime*1000)){
					response=true;
				}


			} catch (NumberFormatException e) {
				MsvLog.e(TAG,"EXCEPTION OCCURED->" + e.getMessage(), e);
			}

		}else{
			MsvLog.v(TAG," REFRESH IS REQUIRED FOR THE PARTICULAR ENTRY IN DB WITH ID-> "+uniqueId);
			response=true;
		}

		return response;
	}
	
	/**
	 * Marks uniqueId as in progress with datafetchstatus = 1, inserting the row if needed. It
	 * returns true when the update changed a row or the insert returned a positive id.
	 */
	public boolean startDataFetchRequest(String uniqueId)  {

		boolean response = false;	
		ContentValues values = new ContentValues();

		try {


			dbInstance.beginTransaction();

			if (dbInstance.isUniqueIdAlreadyPresent(uniqueId)) {

				String whereCondition = "_id"+ "= " + sqlQuote(uniqueId);
				values.put("datafetchstatus",1); 

				int updateId = dbInstance.updateTableItem(values,
						"data_fetch_time", whereCondition);

				if(updateId > 0){
					response = true;
				}else{
					response = false;
				}		

			}

			else {

				values.put("_id", uniqueId);
				values.put("datafetchstatus",1); 				

				if (dbInstance.insert(values, "data_fetch_time")  > 0) {
					response = true;
				}
			}			

			dbInstance.transactionSuccess();

		}

		catch (Exception e) {
			MsvLog.e("TAG", " >>>>> ERROR IN endDataFetchRequest Method >>>>>" + e.getMessage(), e);

		}

		finally {
			dbInstance.endTransaction();
		}

		values.clear();		
		return response;
	}

	/**
	 * Delegates to endDataFetchRequest and discards its result.
	 */
	public void resetDataFetchRequest(String uniqueId){
		endDataFetchRequest(uniqueId);
	}
	
	
	/**
	 * Sets datafetchstatus to 0 for an existing id. An id that has no row is not inserted, and the
	 * method then returns false.
	 */
	public boolean endDataFetchRequest(String uniqueId)  {

		boolean response = false;	
		ContentValues values = new ContentValues();

		try {

			dbInstance.beginTransaction();

			if (dbInstance.isUniqueIdAlreadyPresent(uniqueId)) {

				String whereCondition = "_id"+ "= " + sqlQuote(uniqueId);
				values.put("datafetchstatus",0); 

				int updateId = dbInstance.updateTableItem(values,
						"data_fetch_time", whereCondition);

				if(updateId > 0){
					response = true;
				}else{
					response = false;
				}		

			}			

			dbInstance.transactionSuccess();

		}

		catch (Exception e) {

			MsvLog.e("TAG", " >>>>> ERROR IN endDataFetchRequest Method>>>>>" + e.getMessage(), e);

		}

		finally {
			dbInstance.endTransaction();
		}

		values.clear();		

		return response;
	}
	
	/**
	 * True only when the id has a row and its status is 1. Exceptions give false.
	 */
	public boolean isDataFetchRequestInProgress(String uniqueId){
		boolean response = false;
		
		try{
			if (dbInstance.isUniqueIdAlreadyPresent(uniqueId)) {

				if(dbInstance.getDataFetchRequestStatusForGiveUniqueID(uniqueId)==1){
					response=true;
				}

			}
		}
		catch (Exception e) {
			MsvLog.e("TAG", " >>>>> ERROR IN isDataFetchRequestRequired Method>>>>>" + e.getMessage(), e);
		}
		
		return response;
	}
	
	/**
	 * Defaults to true for an unknown id. For a known id it returns false while a fetch is marked
	 * in progress, and otherwise returns the time-based staleness result.
	 */
	public boolean isDataFetchRequestRequired(String uniqueId, long refreshTime)  {
		
		boolean response = true;

		
		try{
			dbInstance.beginTransaction();
			
			if (dbInstance.isUniqueIdAlreadyPresent(uniqueId)) {

				if(dbInstance.getDataFetchRequestStatusForGiveUniqueID(uniqueId)==1){
					response=false;
				}else{
					response = isRefreshRequiredForTableData(uniqueId,refreshTime);
				} 

			}
			

			dbInstance.transactionSuccess();

		}

		catch (Exception e) {

			MsvLog.e("TAG", " >>>>> ERROR IN isDataFetchRequestRequired Method>>>>>" + e.getMessage(), e);

		}

		finally {
			dbInstance.endTransaction();
		}
		return response;
	}

	
	
	/**
	 * Looks up the error text in table 25 first for business users and in table 14 for everyone
	 * else. A null result is also written to the production log.
	 */
	public ErrorCodeItem getErrorCodeMassage(String _errorCodeId)
	{
		ErrorCodeItem returnValue;
		
		if(EUM.isBusinessUser()){
			MsvLog.i(TAG, "EUM:: Retrieving SMB EUM from Database.");
			returnValue = getErrorCodeMassage(_errorCodeId, 25);
			
			if(returnValue == null || (returnValue!=null && "-1".equals(returnValue.getError_code_id()))){
				MsvLog.i(TAG, "EUM:: SMB EUM FAILED ::::Retrieving EUM from Database.");
				//If error code is not found in SMB EUM table read it from consumer table
				returnValue = getErrorCodeMassage(_errorCodeId, 14);	
			}
		}
		else{
			MsvLog.i(TAG, "EUM:: Retrieving EUM from Database.");
			returnValue = getErrorCodeMassage(_errorCodeId, 14);
		}
		if(returnValue == null){
			MsvLog.i(TAG, "Error Code not found in EUM: " + _errorCodeId);
			MsvLog.prodLogging(TAG, "Error Code not found in EUM: " + _errorCodeId);
		}

		return returnValue;
		
		
	}
	
	/**
	 * Returns an item only when exactly one row matches the quoted errorId. Zero rows, two or more
	 * rows, or an exception give null. The item carries the requested id, not the one stored in
	 * the row.
	 */
	public ErrorCodeItem getErrorCodeMassage(String _errorCodeId,int tableName) {
		
		ErrorCodeItem returnValue = null;
		
		String whereCondition = "where "
				+ MSVDatabase.getTableName(tableName) + ".errorId ="
				+ sqlQuote(_errorCodeId);

		try {
			Cursor cur = dbInstance.getCursorToGetWholeDataForIndividualTable(
					tableName, whereCondition);

				if (cur != null) {
				if (cur.getCount() == 1) {
					cur.moveToFirst();

					String errorTitle = cur.getString(cur
							.getColumnIndex("errorTitle"));
					String errorMsg = cur.getString(cur
							.getColumnIndex("errorMsg"));

					returnValue = new ErrorCodeItem(_errorCodeId, errorTitle, errorMsg);
				}
				cur.close();	
			}
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING SERVER ERROR CODE LIST ERROR FROM DATABASE-> "
							+ e.getMessage(), e);
		}
		return returnValue;
	}

	/**
	 * Replaces the whole contents of the given error table in one transaction. An empty or null
	 * list stores a single fallback row with errorId "-1" and text from string resources.
	 */
	public void saveErrorCodeData(List<ErrorCodeItem> errorCodeList,int tableName) {		
		try {
			dbInstance.beginTransaction();
			cleanTable(MSVDatabase
					.getTableName(tableName));

			if(null == errorCodeList || errorCodeList.isEmpty()){
				/*Default error code entry*/
				ContentValues content = new ContentValues();
				content.put("errorId","-1");
				content.put("errorTitle",
						FiosTVApplication.getAppContext().getResources().getString(
								R.string.error_string));
				content.put("errorMsg",
						FiosTVApplication.getAppContext().getResources().getString(
								R.string.default_error_msg_string));
				dbInstance.insert(content, MSVDatabase
						.getTableName(tableName));
				dbInstance.transactionSuccess();
			}

			for (int i = 0; i < errorCodeList.size(); i++) {

				ErrorCodeItem errorCodeItem = errorCodeList.get(i);

				ContentValues content = new ContentValues();
				content.put("errorId",
						errorCodeItem.getError_code_id());
				content.put("errorTitle",
						errorCodeItem.getError_title());
				content.put("errorMsg",
						errorCodeItem.getError_msg());

				dbInstance.insert(content, MSVDatabase
						.getTableName(tableName));

			}

			dbInstance.transactionSuccess();

		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING SERVER ERROR CODE LIST INTO DATABASE-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	/**
	 * Looks for the logo id outside the transaction. Exactly one match leads to an update, and any
	 * other count leads to an insert. The blob is written under the logoID column with the id as
	 * text in quotes.
	 */
	public void saveChannelLogoData(int logoID,byte[] data) {
		
		int operation = 0;
		
		String whereCondition = "where "
				+ MSVDatabase.getTableName(15) + ".logoID ='"
				+ logoID + "'";

		Cursor cur = dbInstance.getCursorToGetWholeDataForIndividualTable(15,
				whereCondition);
		
		try {
			if (cur != null) {	
				if (cur.getCount() == 1) {
					operation=1;
				}
				cur.close();
			}
		} 
		
		catch (Exception e) {
			MsvLog.e(TAG," ERROR OCCURED WHILE RETRIEVING SERVER ERROR CODE LIST ERROR FROM DATABASE-> "+ e.getMessage(), e);
		}
		try 
		{
			dbInstance.beginTransaction();

			ContentValues content = new ContentValues();
			content.put("logoID",logoID);
			content.put("logoData",data); 			
			
			if(operation == 0){
				dbInstance.insert(content, MSVDatabase.getTableName(15));			
			}
			else{
				dbInstance.updateTableItem(content, MSVDatabase.
						getTableName(15), MSVDatabase
							.getTableName(15) + ".logoID ='" + logoID + "'");
			}

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG," ERROR OCCURED WHILE INSERTING CHANNEL LOGO INTO DATABASE-> "+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	/**
	 * Returns every stored logo id as both key and value, so the map works as a set of ids already
	 * cached.
	 */
	public Map<Integer,Integer> getChannelLogoList() {
		
		Map<Integer,Integer> list = new HashMap<Integer, Integer>();

		Cursor cur = dbInstance.getCursorToGetWholeDataForIndividualTable(15,
				"");

			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				list.put(cur.getInt(cur.getColumnIndex("logoID")),
						cur.getInt(cur.getColumnIndex("logoID")));
				
				cur.moveToNext();
			}
			cur.close();	
		return list;
	}
	
	/**
	 * Returns the blob only when exactly one row has this logo id, and null otherwise or on error.
	 */
	public synchronized byte[] getChannelLogo(int logoID) 
	{
		byte[] data = null;
		
		String whereCondition = "where "
				+ MSVDatabase.getTableName(15) + ".logoID ='"
				+ logoID + "'";

		Cursor cur = dbInstance.getCursorToGetWholeDataForIndividualTable(15,
				whereCondition);
		
		try 
		{
				if (cur != null) 
				{
				if (cur.getCount() == 1) {
					cur.moveToFirst();
					data = cur.getBlob(cur.getColumnIndex("logoData"));
				}
				
				cur.close();	
			}
		} 
		
		catch (Exception e) 
		{
			MsvLog.e(TAG," ERROR OCCURED WHILE RETRIEVING CHANNEL LOGO FROM DATABASE-> "+ e.getMessage(), e);
		}
		
		return data;
	}
	
	/**
	 * Reads the top-level menu rows (table index 16) in cursor order into a LinkedHashMap keyed by
	 * id. A repeated id replaces the earlier value but keeps its first position.
	 */
	public LinkedHashMap <String, MenuItemsExpandableData>  getMainMenuData() {
				
		Cursor cursor;
		MenuItemsExpandableData mainMenuItems;
		LinkedHashMap <String, MenuItemsExpandableData> mainMenuHashMap = new LinkedHashMap<String, MenuItemsExpandableData>();

		


		try 
		{
			cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(16, "");
			
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				
			
				mainMenuItems = createMainMenuFromMainMenuCursor(cursor);
				mainMenuHashMap.put(mainMenuItems.getId(), mainMenuItems);
				
				cursor.moveToNext();
			}
			
		cursor.close();
		} catch (Exception e) {
			MsvLog.e(TAG, "getMainMenuData() Error Fetching cursor, " + e.getMessage(), e);
		}	

		
		return mainMenuHashMap;
	}

	/**
	 * Builds one menu item from the current row. When its submenuitems column holds 1, the child
	 * items are loaded from the sub-menu table by this item's id.
	 */
	private MenuItemsExpandableData createMainMenuFromMainMenuCursor(Cursor cursor)
	{ 	
		MenuItemsExpandableData mainMenuData = null;				
		String description=null,id=null,image=null,imageAlign=null,name=null,actionType=null,basePathUrl = null,webMethod=null,path = null;
		ArrayList<MenuItemsExpandableData> sublist = new ArrayList<MenuItemsExpandableData>();
				
		if(cursor != null)
		{
			
			description = getStringFromCursor(cursor , "description");
			id =  getStringFromCursor(cursor , "id");
			image =  getStringFromCursor(cursor, "image");
			imageAlign = getStringFromCursor(cursor, "imagealign");
			name=  getStringFromCursor(cursor, "name");		
			actionType=  getStringFromCursor(cursor, "actiontype");			
			basePathUrl =  getStringFromCursor(cursor, "basepathurl");
			webMethod =  getStringFromCursor(cursor, "webMethod");
			path = getStringFromCursor(cursor, "path");
			int index=0;
			index	= cursor.getColumnIndex("submenuitems");
			if(index>0 && cursor.getInt(index)==1){
				sublist = getSubMenuData(id);
			}
			
			mainMenuData = new MenuItemsExpandableData (description,id,image,imageAlign,name,actionType,path,webMethod,basePathUrl,sublist);
		}
		
		return mainMenuData;
	}
		
	/**
	 * Loads the child rows whose parentid equals the quoted parent id, in cursor order. Each child
	 * is built with the constructor that takes no sub-list.
	 */
	public ArrayList<MenuItemsExpandableData>  getSubMenuData(String parentid) {
					
		MenuItemsExpandableData subMenuData;
		String description=null,id=null,image=null,imageAlign=null,name=null,actionType=null,basePathUrl = null,webMethod=null,path = null;
		
		String whereCondition = "WHERE "
				+ "parentid" + " = "
				+ sqlQuote(parentid);
		
	
		Cursor cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(17, whereCondition);
		
		ArrayList<MenuItemsExpandableData> subMenuList = new ArrayList<MenuItemsExpandableData>();
		
		if(cursor != null){
			
			cursor.moveToFirst();		
			while (cursor.isAfterLast() == false) {
							
				description = getStringFromCursor(cursor , "description");
				id =  getStringFromCursor(cursor , "id");
				image =  getStringFromCursor(cursor, "image");
				imageAlign = getStringFromCursor(cursor, "imagealign");
				name=  getStringFromCursor(cursor, "name");		
				actionType=  getStringFromCursor(cursor, "actiontype");			
				basePathUrl =  getStringFromCursor(cursor, "basepathurl");
				webMethod =  getStringFromCursor(cursor, "webMethod");
				path = getStringFromCursor(cursor, "path");
				
				subMenuData = new MenuItemsExpandableData (description,id,image,imageAlign,name,actionType,path,webMethod,basePathUrl);
				subMenuList.add(subMenuData);			
				cursor.moveToNext();
			}			
		}	
		
		cursor.close();
		return subMenuList;
	}


	
	/**
	 * Clears both menu tables and then writes the filtered list in one transaction. Items are
	 * skipped by id: "VMS" unless the user is a quantum user, "PROMO" unless the promotion is
	 * enabled (its description is then replaced by the promotion title), "DSB" unless the
	 * dashboard flag is on, and "MyFiOS" when AppUtils.isAmazonBuild is true.
	 */
	public void saveMainMenuData(ArrayList<MenuItemsExpandableData> mainMenuList) {		
		// The tables are cleared before the transaction begins, so a later failure cannot bring
		// the old menu back.
		this.clearMainMenuData();		
		
		dbInstance.beginTransaction();
		MenuItemsExpandableData mainMenuItem = null;
		ArrayList<MenuItemsExpandableData> subMenuList = null;
		
		try {
			for (int i = 0; i < mainMenuList.size(); i++) {
				
				ContentValues values = new ContentValues();
				mainMenuItem = mainMenuList.get(i);	
				
				if(mainMenuItem.getId().equalsIgnoreCase("VMS") && !VmsMobilityController.getInstance().isQuantumUser()){
					continue;
				}else{
					
					if(mainMenuItem.getId().equalsIgnoreCase("PROMO")){
						
						if(!CommonUtils.getPromotionModel().isEnable()){
							continue;
						}else{
							mainMenuItem.setDescription(CommonUtils.getPromotionModel().getTitle());
						}						
					}
					
					if(mainMenuItem.getId().equalsIgnoreCase("DSB") && !AppUtils.getDashboardEnabledFlag()){
						continue;
					}
					
					if(mainMenuItem != null && AppUtils.isAmazonBuild(FiosTVApplication.getAppContext()) && mainMenuItem.getId().equalsIgnoreCase("MyFiOS")){
						continue;
					}					
				}
			
				
				if((mainMenuItem.getSubMenuItem() != null) && (!mainMenuItem.getSubMenuItem().isEmpty())){
					subMenuList = (ArrayList<MenuItemsExpandableData>) mainMenuItem.getSubMenuItem();
					// Flag 1 marks a parent whose children are stored in the sub-menu table with
					// parentid equal to the parent's id.
					values = getMainMenuDataValues(mainMenuItem,1);
					dbInstance.insert(values, MSVDatabase.getTableName(16));
					
					List<SettopBox> mSetTopBoxList = CommonUtils.getAciveSettopBoxList();
					
					for(int index=0; index < subMenuList.size();index++){
						
						// For ids containing "DVR", child rows are skipped when the active set-top
						// box list is non-null but empty. The parent row is still stored with flag
						// 1.
						if(mainMenuItem.getId().contains("DVR") && mSetTopBoxList != null && mSetTopBoxList.isEmpty()){
							continue;
						}else{
							ContentValues subValues = getSubMenuDataValues(subMenuList.get(index),mainMenuItem.getId());
							dbInstance.insert(subValues, MSVDatabase.getTableName(17));
						}
					}
				}			
				else{
					
					values = getMainMenuDataValues(mainMenuItem,0);
				dbInstance.insert(values, MSVDatabase
						.getTableName(16));
				}
			}		
		} 
		catch (Exception e) {
			MsvLog.e(TAG," ERROR OCCURED WHILE RETRIEVING MAIN_MENU LIST FROM DATABASE-> "+ e.getMessage(), e);
			MsvLog.e("MSVDatabaseAccessLayer", e);
		} finally {
			// transactionSuccess sits in finally, so rows inserted before an exception are
			// committed along with the rest.
			dbInstance.transactionSuccess();
			dbInstance.endTransaction();
		}
	}

	
	/**
	 * Puts only the non-null fields into the row, so missing ones are left to the column defaults.
	 * isSubMenu is stored as the submenuitems flag that the reader checks.
	 */
	private ContentValues getMainMenuDataValues(MenuItemsExpandableData mainMenuData,int isSubMenu){
		
		ContentValues values = new ContentValues();	
		
		if(mainMenuData.getDescription() != null){
			values.put("description", mainMenuData.getDescription());
		}
		if(mainMenuData.getImage() != null){
			values.put("image", mainMenuData.getImage());
		}
		if(mainMenuData.getImageAlign() != null){
			values.put("imagealign", mainMenuData.getImageAlign());
		}
		if(mainMenuData.getId() != null){
			values.put("id", mainMenuData.getId());
		}
		if(mainMenuData.getName() != null){
			values.put("name", mainMenuData.getName());
		}
		if(mainMenuData.getActionType() != null){
			values.put("actiontype", mainMenuData.getActionType());
		}
		
		if(mainMenuData.getPath() != null){
			values.put("path", mainMenuData.getPath());
		}
		
		if(mainMenuData.getWebMethod() != null){
			values.put("webMethod", mainMenuData.getWebMethod());
		}
		
		if(mainMenuData.getBasePathUrl() != null){
			values.put("basepathurl", mainMenuData.getBasePathUrl());
		}
	
				
		values.put("submenuitems", isSubMenu);
		return values;
	}


	
	/**
	 * Same field mapping as the top-level row, plus parentid linking the child to its parent's id.
	 */
	private ContentValues getSubMenuDataValues(MenuItemsExpandableData subMenuData,String parentId){
		
		ContentValues subValues = new ContentValues();		
		
		if(subMenuData.getDescription() != null){
			subValues.put("description", subMenuData.getDescription());
		}
		if(subMenuData.getImage() != null){
			subValues.put("image", subMenuData.getImage());
		}
		if(subMenuData.getImageAlign() != null){
			subValues.put("imagealign", subMenuData.getImageAlign());
		}
		if(subMenuData.getId() != null){
			subValues.put("id", subMenuData.getId());
		}
		if(subMenuData.getName() != null){
			subValues.put("name", subMenuData.getName());
		}
		if(subMenuData.getActionType() != null){
			subValues.put("actiontype", subMenuData.getActionType());
		}
		
		if(subMenuData.getPath() != null){
			subValues.put("path", subMenuData.getPath());
		}
		
		if(subMenuData.getWebMethod() != null){
			subValues.put("webMethod", subMenuData.getWebMethod());
		}
		
		if(subMenuData.getBasePathUrl() != null){
			subValues.put("basepathurl", subMenuData.getBasePathUrl());
		}
	
				
		if(parentId != null){
			subValues.put("parentid", parentId);
		}
		
		return subValues;
	}
	
	/**
	 * Wraps the text form of value in single quotes and doubles any quote inside it, so O'Brien
	 * becomes 'O''Brien'. A null value becomes the quoted text 'null'.
	 */
	private static String sqlQuote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Returns null when the column is missing from the cursor.
	 */
	private String getStringFromCursor(Cursor cursor,String columnname){
		
		String columnString = null;
		
		int index=0;
		index = cursor.getColumnIndex(columnname);
	
		if (index >= 0) {
			columnString = cursor.getString(index);
		}
		
		return columnString;
	}
	
	/**
	 * Returns -1 when the column is missing from the cursor, which readers cannot tell apart from
	 * a stored -1.
	 */
	private int getIntegerFromCursor(Cursor cursor,String columnname){
		
		int columnInt = -1;
		
		int index=0;
		index = cursor.getColumnIndex(columnname);
	
		if (index >= 0) {
			columnInt = cursor.getInt(index);
		}
		
		return columnInt;
	}
	
	
	/**
	 * Inserts one row per filter option into the table chosen by dataType, each in its own
	 * transaction, so one failed row does not undo the others.
	 */
	public void insertFilterOptions(int dataType, String menuId, ArrayList<FilterMenuItemData> filterOptionModels) {
		MsvLog.i(TAG, "UPDATING FILTER TABLE VALUES IN DATABASE");

		for(int i=0;i<filterOptionModels.size();i++)
		{
		ContentValues values = new ContentValues();
		values.put("id",menuId);	
		values.put("description", filterOptionModels.get(i).getDescription());
		values.put("filterID", filterOptionModels.get(i).getId());
		// For dataType 21, spaces in the name become hyphens, so "Kids TV" is stored as "Kids-TV".
		if(dataType == 21){
			values.put("filterName", filterOptionModels.get(i).getName().replaceAll(" ", "-"));
		}else{
			values.put("filterName", filterOptionModels.get(i).getName());
		}		
		values.put("filterParamID", filterOptionModels.get(i).getFilterParamID());
		values.put("filterValue", filterOptionModels.get(i).getFilterValue());
		values.put("path", filterOptionModels.get(i).getPath());

		try {
			dbInstance.beginTransaction();
			dbInstance.insert(values, MSVDatabase.getTableName(dataType));
			dbInstance.transactionSuccess();
		
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING FILTER TABLE VALUES IN DATABASE-> " + e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		}
	}
	
	
	/**
	 * Returns description, id, name and value for each filter row of the menu, in cursor order. An
	 * error returns the rows read so far.
	 */
	public ArrayList<FilterMenuItemData> getFilterOptions(int dataType, String menuID) {
		MsvLog.i(TAG, " RETRIEVING FILTER OPTION VALUES FROM DATABASE");
		
		ArrayList<FilterMenuItemData> filterOptionList = new ArrayList<FilterMenuItemData>();

		String description=null,filterID=null,filterName=null,filterValue=null;
		try {
			Cursor cursor = dbInstance.getFilterCursor(menuID,dataType);
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {

					description = getStringFromCursor(cursor,"description");
					filterID = getStringFromCursor(cursor,"filterID");
					filterName = getStringFromCursor(cursor,"filterName");
					filterValue = getStringFromCursor(cursor,"filterValue");
					FilterMenuItemData filterOptionModel = new FilterMenuItemData(description,filterID,filterName,filterValue);
					filterOptionList.add(filterOptionModel);
					cursor.moveToNext();
				}
			}

			cursor.close();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING FILTER TYPE FROM DATABASE-> "
							+ e.getMessage(), e);
		}		
		return filterOptionList;
	} 

	
	/**
	 * Returns filterValue from the first matching row, or null when nothing matches.
	 */
	public String getFilterValue(String filterDescription, int dataType, String menuID) {
		MsvLog.i(TAG, " RETRIEVING FILTER VALUE FROM DATABASE");
		
		String filterValue=null;
		
		try {
			Cursor cursor = dbInstance.getFilterValueCursor(filterDescription, menuID, dataType);
			if (cursor != null) {
				
				cursor.moveToFirst();
				filterValue = getStringFromCursor(cursor,"filterValue");
			}

			cursor.close();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING FILTER VALUE FROM DATABASE-> "
							+ e.getMessage(), e);
		}		
		return filterValue;
	} 
	
	/**
	 * Sorts channelList in place by EPGChannel's natural order and numbers the channels 0, 1, 2…
	 * in that order. For each channel it adds a mapping row in table index 22 when none exists for
	 * the box, number and list type, and a details row in table index 23 when that number is
	 * missing. Existing details rows are never updated.
	 */
	public void addFavoriteChannel(List<EPGChannel> channelList , String stbId , int mFavListType) {
		
		
		
		try {
			dbInstance.beginTransaction();
			int index = 0; 
			Collections.sort(channelList);
			for (EPGChannel chan : channelList) {
				EPGChannel channel = new EPGChannel();
				// channel refers to the caller's list element, so setIndex changes the caller's
				// objects.
				channel = chan;
				channel.setIndex(index++);
				ContentValues values = new ContentValues();
				values.put("stb_id", stbId);
				values.put("channel_index", channel.getIndex());
				values.put("channel_number", channel.getNumber());
				values.put("fav_type", mFavListType);
				
				
				String whereCondition = "where "
						+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
						+ sqlQuote(stbId) + " AND "
						+ MSVDatabase.getTableName(22) + "."+"channel_number"+" ='"
						+ channel.getNumber() + "' AND "
						+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
						+ mFavListType + "'";
			
				
				Cursor cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(22,
						whereCondition);
				if (cursor != null) {
					if(cursor.getCount() == 0){
						dbInstance.insert(values, MSVDatabase
								.getTableName(22));
					}
				}
				cursor.close();	
				values = new ContentValues();
				values.put("channel_number", channel.getNumber());
				values.put("channel_name", channel.getName());
				values.put("channel_long_name", channel.getName());
				values.put("channel_fios_service_id", channel.getAfsid());
				values.put("is_liev_tv", channel.isLiveTv() ? 1 : 0);
				
				whereCondition = "where "
						+ MSVDatabase.getTableName(23) + "."+"channel_number"+" ='"
						+ channel.getNumber() + "'";

				cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(23,
						whereCondition);
				
				if (cursor != null) {
					if(cursor.getCount() == 0){
						dbInstance.insert(values, MSVDatabase
								.getTableName(23));
					}
				}
				cursor.close();
			}
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING CHANNEL VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	
	/**
	 * Delegates the delete to the helper with the channel and favorite type.
	 */
	public void removeFavoriteChannel(EPGChannel channel, int favoriteType) {
		dbInstance.deleteFavoriteChannel(channel, favoriteType); 
	}
	
	/**
	 * Deletes every mapping row for this box and list type in one transaction.
	 */
	public void removeStbFavoriteChannelMapping(String stbId, int mFavListType) {
		try {
			dbInstance.beginTransaction();
			String whereCondition = MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbId) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "'";
			dbInstance.deleteItems(whereCondition, MSVDatabase
					.getTableName(22));
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	
	/**
	 * Reads the mapping rows for the box and list type ordered by channel_number, then fills each
	 * channel's name, long name, service id and live flag from the details table. The short name
	 * goes to setCsin and the long name to setName.
	 */
	public List<EPGChannel> getFavoriteChannelListByStbId(String stbID, int mFavListType) {
		
		List<EPGChannel> channelList = new ArrayList<EPGChannel>();
		try {
			dbInstance.beginTransaction();
			String whereCondition = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "'";
			
			String orderBy = " ORDER BY "+  MSVDatabase
					.getTableName(22) +"."+"channel_number" + " ASC";
			
			if (!TextUtils.isEmpty(orderBy)) {
				whereCondition = whereCondition + orderBy;
			}
		
			Cursor cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(22,
					whereCondition);
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int chanIndex = getIntegerFromCursor(cursor, "channel_index");
					int channelNumber = getIntegerFromCursor(cursor, "channel_number");
						
					
					EPGChannel channel = new EPGChannel();
					channel.setIndex(chanIndex);
					channel.setNumber(channelNumber);
					channelList.add(channel);
					
					cursor.moveToNext();
				}
			}
			
			if(!channelList.isEmpty()){
				
				String name = null;
				String longName = null;
				String serviceID = null;
				boolean isLiveTV = false;
				for (EPGChannel channel : channelList) {
					String whereCondition1 = "where "
							+ MSVDatabase.getTableName(23) + "."+"channel_number"+" ='"
							+ channel.getNumber() + "'";

					Cursor cursor1 = dbInstance.getCursorToGetWholeDataForIndividualTable(23,
							whereCondition1);
					
					if (cursor1 != null) {
						cursor1.moveToFirst();
						 name = getStringFromCursor(cursor1, "channel_name");
						 longName = getStringFromCursor(cursor1, "channel_long_name");
						serviceID = getStringFromCursor(cursor1, "channel_fios_service_id");
						isLiveTV = getIntegerFromCursor(cursor1, "is_liev_tv")==1 ? true : false;
						
						channel.setCsin(name);
						channel.setName(longName);
						channel.setAfsid(serviceID);
						channel.setLiveTv(isLiveTV? "1":"0");
					}
					cursor1.close();
				}
			}
			dbInstance.transactionSuccess();
		} 
		
		
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING CHANNEL VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

		return channelList;
	}
	

	/**
	 * commaSepValueBuilder must hold bare comma-separated channel numbers, such as "5,7". The
	 * method returns true when the stored favorites differ from that set. With list {5,7} and
	 * stored {5,9}, the IN query finds one row, which differs from the list size of 2, and the NOT
	 * IN query finds 9, so the result is true.
	 */
	public boolean getTVFavoriteList(String stbID, int mFavListType,List<EPGChannel> list, StringBuilder commaSepValueBuilder) {
		boolean mUpdateFlag = false;
		
		List<Integer> channelList = new ArrayList<Integer>();
		try {
			dbInstance.beginTransaction();
			String whereCondition = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "'";
			
			String in = " AND channel_number IN ("+commaSepValueBuilder.toString()+")";
			
			if (!TextUtils.isEmpty(in)) {
				whereCondition = whereCondition + in;
			}	
						
			Cursor cursor = dbInstance.getCursorToGetColumnDataForIndividualTable(22,
					whereCondition,MSVDatabase.getTableName(22) + "."+"channel_number");
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int channelNumber = getIntegerFromCursor(cursor, "channel_number");
					channelList.add(channelNumber);
					cursor.moveToNext();
				}
				
				cursor.close();
			}
		
			Collections.sort(channelList);
			
			// A count mismatch catches list numbers that are not stored yet.
			if(channelList.size() != list.size()){
				mUpdateFlag = true;
			}
			
			
			String whereCondition1 = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "'";
			
			String mNotIn = " AND channel_number NOT IN ("+commaSepValueBuilder.toString()+")";
			
			if (!TextUtils.isEmpty(mNotIn)) {
				whereCondition1 = whereCondition1 + mNotIn;
			}
			
			
			cursor = dbInstance.getCursorToGetColumnDataForIndividualTable(22,
					whereCondition1,MSVDatabase.getTableName(22) + "."+"channel_number");
			
			channelList.clear();
			
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int channelNumber = getIntegerFromCursor(cursor, "channel_number");
					channelList.add(channelNumber);
					cursor.moveToNext();
				}
				cursor.close();
			}
			
			Collections.sort(channelList);
			
			
			// Any stored number outside the list also means the favorites differ.
			if(!channelList.isEmpty()){
				mUpdateFlag = true;
			}
			
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		
		return mUpdateFlag;
		
	}
	
	/**
	 * Returns the stored channel numbers for the box and list type, sorted ascending.
	 */
	public List<Integer> getLTFavoriteList(String stbID, int mFavListType) {
		
		List<Integer> channelList = new ArrayList<Integer>();
		try {
			dbInstance.beginTransaction();
			String whereCondition = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "'";
						
			Cursor cursor = dbInstance.getCursorToGetColumnDataForIndividualTable(22,
					whereCondition,MSVDatabase.getTableName(22) + "."+"channel_number");
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int channelNumber = getIntegerFromCursor(cursor, "channel_number");
					channelList.add(channelNumber);
					cursor.moveToNext();
				}
				cursor.close();
			}
		
			Collections.sort(channelList);
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}

		return channelList;
	}
	
	
	/**
	 * Checks whether the channel's number appears in the box's favorites of this type. The number
	 * goes into the IN list without quotes.
	 */
	public boolean isFavoriteChannel(String stbID, int mFavListType, HydraChannel liveTV) {
		boolean response = false;
		try {
			dbInstance.beginTransaction();
			String whereCondition = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "'";
			
			String in = " AND channel_number IN ("+liveTV.getNumber()+")";
			
			if (!TextUtils.isEmpty(in)) {
				whereCondition = whereCondition + in;
			}	
						
			Cursor cursor = dbInstance.getCursorToGetColumnDataForIndividualTable(22,
					whereCondition,MSVDatabase.getTableName(22) + "."+"channel_number");
			if (cursor != null) {
				if(cursor.getCount() > 0){
					response = true;
				}
				return response;
			}
		
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		
		return response;
		
	}
	
	/**
	 * Counts the mapping rows for the box and list type. It returns 0 on error.
	 */
	public int getFavoriteListCount(String stbID, int mFavListType) {
		
		int count = 0;
		
		try {
			
			String whereCondition = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "'";
			
			count = dbInstance.getCountForIndividualTable(22,
					whereCondition);
			
		} 
		
		
		catch (Exception e) {
			MsvLog.e(TAG,e.getMessage(), e);
		} 

		return count;
	}

	
	
	/**
	 * True when a mapping row exists for this exact box, list type and channel number.
	 */
	public boolean isFavChannel(String stbID, int mFavListType, int channelID) {
		
		boolean found = false;
		try {
			dbInstance.beginTransaction();
			String whereCondition = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "' AND "
					+ MSVDatabase.getTableName(22) + "."+"channel_number"+" ='"
					+ channelID +"'";
			
			Cursor cursor = dbInstance.getCursorToGetColumnDataForIndividualTable(22,
					whereCondition,MSVDatabase.getTableName(22) + "."+"channel_number");
			if (cursor != null) {
				if(cursor.getCount() > 0){
					found = true;
				}
				
				return found;
			}
		
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		
		return found;
	}

	
	/**
	 * Returns the favorite with its index and number from the mapping row, plus details from the
	 * channel table when a row exists. It returns null when there is no mapping row or an error
	 * occurs.
	 */
	public EPGChannel getFavChannel(String stbID, int mFavListType, int channelID) {
		
		EPGChannel channel = null;
		try {
			dbInstance.beginTransaction();
			String whereCondition = "where "
					+ MSVDatabase.getTableName(22) + "."+"stb_id"+" ="
					+ sqlQuote(stbID) + " AND "
					+ MSVDatabase.getTableName(22) + "."+"fav_type"+" ='"
					+ mFavListType + "' AND "
					+ MSVDatabase.getTableName(22) + "."+"channel_number"+" ='"
					+ channelID +"'";
			
			Cursor cursor = dbInstance.getCursorToGetColumnDataForIndividualTable(22,
					whereCondition,MSVDatabase.getTableName(22) + "."+"channel_number");
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			int chanIndex = getIntegerFromCursor(cursor, "channel_index");
			int channelNumber = getIntegerFromCursor(cursor, "channel_number");
			channel = new EPGChannel();
			channel.setIndex(chanIndex);
			channel.setNumber(channelNumber);
			
			String name = null;
			String longName = null;
			String serviceID = null;
			boolean isLiveTV = false;
			whereCondition = "where "
				+ MSVDatabase.getTableName(23) + "."+"channel_number"+" ='"
				+ channel.getNumber() + "'";

			cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(23,
					whereCondition);
			
			if (cursor != null && cursor.moveToFirst()) {
				name = getStringFromCursor(cursor, "channel_name");
				longName = getStringFromCursor(cursor, "channel_long_name");
				serviceID = getStringFromCursor(cursor, "channel_fios_service_id");
				isLiveTV = getIntegerFromCursor(cursor, "is_liev_tv")==1 ? true : false;
				
				channel.setCsin(name);
				channel.setName(longName);
				channel.setAfsid(serviceID);
				channel.setLiveTv(isLiveTV ? "1" : "0");
			}
			cursor.close();
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage(), e);
			return null;
		} finally {
			dbInstance.endTransaction();
		}
		
		return channel;
	}
		
	/**
	 * Removes every row of stb_favorite_mapping, for all boxes and list types.
	 */
	public void deleteFavoriteMapping() 
	{		
				
		try 
		{
			dbInstance.beginTransaction();

			
			dbInstance.cleanTable("stb_favorite_mapping");

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG," ERROR OCCURED WHILE DELETING STB FAVORITE MAPPING DATA"+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}		
	}
	
	/**
	 * Removes every row of the channel details table by name.
	 */
	public void deleteChannel() 
	{		
				
		try 
		{
			dbInstance.beginTransaction();

			
			dbInstance.cleanTable("channel");

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG," ERROR OCCURED WHILE DELETING CHANNEL DATA"+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}		
	}
	
	/**
	 * Appends one row with the channel number, the watch time in milliseconds and the name. There
	 * is no duplicate check here.
	 */
	public void insertRecentWatchedData(int channelNum, long recentWatchedDate,String channelName){
		
		ContentValues contentVal = new ContentValues();
		contentVal.put("channelNum", channelNum);
		contentVal.put("date", recentWatchedDate);
		contentVal.put("channelName", channelName);
		
		try {
			dbInstance.beginTransaction();
			dbInstance.insert(contentVal, "dashboard_recent_watched");
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING CHANNEL VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	/**
	 * Builds one HydraChannel per row in the helper's date ordering, formatting the stored
	 * milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
	 */
	public ArrayList<HydraChannel> getRecentWatchedData(){
		ArrayList<HydraChannel> recentlyWatchedChannelList = new ArrayList<HydraChannel>();
		String orderBy = "date";  
		
		Cursor cursor =  dbInstance.getRecentWatchedCursor(orderBy); 
				
		if(cursor!=null){
			cursor.moveToFirst();
			while(cursor!=null && !cursor.isAfterLast()){
				int channelNumIndex = cursor.getColumnIndex("channelNum");
				int dateTimeIndex = cursor.getColumnIndex("date");
				int channelNameIndex = cursor.getColumnIndex("channelName");
				HydraChannel hydraChannel = new HydraChannel();
				hydraChannel.setNum(cursor.getInt(channelNumIndex));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(cursor.getLong(dateTimeIndex));
				String recentWatchedFormattedDate = dateFormat.format(cal.getTime());
				hydraChannel.setRecentWatchedTime(recentWatchedFormattedDate);
				hydraChannel.setNam(cursor.getString(channelNameIndex));
				recentlyWatchedChannelList.add(hydraChannel);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return recentlyWatchedChannelList;
	}
	
	
	/**
	 * Returns the helper's cursor unchanged. The caller must close it.
	 */
	public Cursor getAlreadyExistingDataInREcentWatchedTable(int channelNum, String whereCondition){
		return dbInstance.getAlreadyExistingRecentlyWatchedChannel(channelNum, whereCondition);
	}
	
	/**
	 * Runs a caller-built update on any table inside its own transaction.
	 */
	public void updateDataInREcentWatchedTable(ContentValues contentVal, String tableName,String whereCondition){
		try {
			dbInstance.beginTransaction();
			dbInstance.updateTableItem(contentVal, tableName, whereCondition);
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG, " ERROR OCCURED WHILE INSERTING CHANNEL VALUES-> " + e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		
	}
	
	/**
	 * Returns the recently watched cursor ordered by the date column. The caller must close it.
	 */
	public Cursor getRecentWatchedDataCursor(){
		String orderBy = "date"; 
		return dbInstance.getRecentWatchedCursor(orderBy);
	}
	
	public Cursor getRecentWatchedSmallestDateCursor(){
		return dbInstance.getRecentWatchedSmallestDateCursor();
	}
	
	/**
	 * Delegates the delete of the stored channel rows to the helper.
	 */
	public void removeTVLChannel(){
		dbInstance.deleteTVLChannels();
	}
	
	/**
	 * Inserts one tvl_channels row per channel, all in a single transaction. Existing rows are not
	 * cleared here.
	 */
	public void insertTVLChannels(List<TVLChannel> tvlChannelList){
		try {
			dbInstance.beginTransaction();
			
			for(TVLChannel tvlChannel:tvlChannelList){
				ContentValues content = new ContentValues();
				content.put("channelNum", tvlChannel.getNum());
				content.put("fiosid", tvlChannel.getFsid());
				content.put("afsid", tvlChannel.getAfsid());
				content.put("isltv", tvlChannel.getLiveTV());
				content.put("isinhome", tvlChannel.getIH());
				content.put("isoohhome", tvlChannel.getOOH());
				content.put("iseauser", tvlChannel.getEA());
				content.put("istvcuser", tvlChannel.getTVC());
				content.put("isvms", tvlChannel.getIsplayonvms());
				content.put("isdvr", tvlChannel.getIsplayonDVR());
				content.put("dma", tvlChannel.getDMA());
				content.put("Isoo", tvlChannel.getIsoo());
				MsvLog.i(TAG, " SAVING TVL CHANNEL "+tvlChannel.toString());
				dbInstance.insert(content, "tvl_channels");			
			}
			
			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING CHANNEL VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	/**
	 * query is raw SQL appended after WHERE, so the caller must escape its values. Rows go into a
	 * map keyed by fiosid, and a repeated fsid keeps the last row. ConcurrentHashMap rejects null
	 * keys, so a row with a null fiosid throws, and the catch returns the rows gathered so far.
	 */
	public ConcurrentHashMap<String, TVLChannel> getTVLChannels(String query){
		ConcurrentHashMap<String, TVLChannel> tvlChannelsMap = new ConcurrentHashMap<String, TVLChannel>();
		
		try {
			dbInstance.beginTransaction();
			String whereCondition = "WHERE "+query;
						
			Cursor cursor = dbInstance.getCursorToGetFSIDDataForIndividualTable(24,whereCondition);
			if(cursor!= null){
				cursor.moveToFirst();
				while(cursor.isAfterLast() == false){
					TVLChannel tvlChannel = new TVLChannel();
					String fsid = getStringFromCursor(cursor,"fiosid");  
					tvlChannel.setFsid(fsid);
					String afsid = getStringFromCursor(cursor,"afsid");  
					// String.valueOf turns a null afsid into the text "null".
					tvlChannel.setAfsid(String.valueOf(afsid));
					String num = getStringFromCursor(cursor,"channelNum");
					tvlChannel.setNum((num));
					String isltv = getStringFromCursor(cursor,"isltv");
					tvlChannel.setLiveTV(isltv);
					String isVMS = getStringFromCursor(cursor,"isvms");
					tvlChannel.setIsplayonvms((isVMS));
					String isDVR = getStringFromCursor(cursor,"isdvr");
					tvlChannel.setIsplayonDVR((isDVR));	
					String isDMA = getStringFromCursor(cursor,"dma");
					tvlChannel.setDMA(isDMA);
					String ea = getStringFromCursor(cursor,"iseauser");
					tvlChannel.setEA(ea);
					String tvc= getStringFromCursor(cursor,"istvcuser");
					tvlChannel.setTVC(tvc);
					String ooh= getStringFromCursor(cursor,"isoohhome");
					tvlChannel.setOOH(ooh);
					String ih = getStringFromCursor(cursor,"isinhome");
					tvlChannel.setIH(ih);
					String isoo= getStringFromCursor(cursor,"Isoo");
					tvlChannel.setIsoo(isoo);
		
					tvlChannelsMap.put(tvlChannel.getFsid(),tvlChannel);
					cursor.moveToNext();
				}
				
				cursor.close();
		}
			

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING CHANNEL VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return tvlChannelsMap;
	}

	
	
	/**
	 * Builds the same channel objects as getTVLChannels, but from the cursor the helper returns
	 * for table index 24 with a null condition. Results go into a list in cursor order, so
	 * duplicates are kept.
	 */
	public List<TVLChannel> getTVLVMSChannels(String query){
		ArrayList<TVLChannel> tvlChannels = new  ArrayList<TVLChannel>();
		
		try {
			dbInstance.beginTransaction();
			String whereCondition = "WHERE "+query;
						
			Cursor cursor = dbInstance.getCursorToGetFSIDDataForIndividualTable(24,null);
			if(cursor!= null){
				cursor.moveToFirst();
				while(cursor.isAfterLast() == false){
					TVLChannel tvlChannel = new TVLChannel();
					String fsid = getStringFromCursor(cursor,"fiosid");  
					tvlChannel.setFsid(fsid);
					String afsid = getStringFromCursor(cursor,"afsid");  
					tvlChannel.setAfsid(String.valueOf(afsid));
					String num = getStringFromCursor(cursor,"channelNum");
					tvlChannel.setNum((num));
					String isltv = getStringFromCursor(cursor,"isltv");
					tvlChannel.setLiveTV(isltv);
					String isVMS = getStringFromCursor(cursor,"isvms");
					tvlChannel.setIsplayonvms((isVMS));
					String isDVR = getStringFromCursor(cursor,"isdvr");
					tvlChannel.setIsplayonDVR((isDVR));	
					String isDMA = getStringFromCursor(cursor,"dma");
					tvlChannel.setDMA(isDMA);
					String ea = getStringFromCursor(cursor,"iseauser");
					tvlChannel.setEA(ea);
					String tvc= getStringFromCursor(cursor,"istvcuser");
					tvlChannel.setTVC(tvc);
					String ooh= getStringFromCursor(cursor,"isoohhome");
					tvlChannel.setOOH(ooh);
					String ih = getStringFromCursor(cursor,"isinhome");
					tvlChannel.setIH(ih);
					String isoo= getStringFromCursor(cursor,"Isoo");
					tvlChannel.setIsoo(isoo);
		
					tvlChannels.add(tvlChannel);
					cursor.moveToNext();
				}
				
				cursor.close();
		}
			

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING CHANNEL VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return tvlChannels;
	}
	
	/**
	 * True when table index 24 has at least one row.
	 */
	public boolean isTVLChannelsAvaliable(){
		boolean result = false;
		try {
			dbInstance.beginTransaction();
			String whereCondition = "";
						
			Cursor cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(24,whereCondition);			
			if (cursor!=null && cursor.getCount() > 0) {
				cursor.close();
				result = true;
            }

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG," ERROR:: isTVLChannelsAvaliable() -> "+e.getMessage(), e);		
		} finally {
			dbInstance.endTransaction();
		}
		
		return result;
	}
	
	/**
	 * Inserts the suggestion and then trims the table. The count is taken after the insert, and
	 * one row is removed whenever it exceeds 10.
	 */
	public void insertSearchMetaDataInStorage(Suggest suggest){
		
		try {
			dbInstance.beginTransaction();
			String whereCondition = "";
			
			dbInstance.insertWithTriggerSupport(MSVDatabaseItem.getContentValueObjectToInsertIntoSuggestTable(suggest), "recent_suggestions");
			Cursor cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(26,whereCondition);
			if(cursor!= null){
				// keep at most 10 recent suggestions, dropping the oldest
				if(cursor.getCount() > 10){
					// Deletes the single row with the smallest _id, which brings a count of 11
					// back to 10.
					whereCondition = "_id =  (SELECT min(_id) FROM "+MSVDatabase.getTableName(26)+")";
					dbInstance.deleteItems(whereCondition, MSVDatabase.getTableName(26));
				}
			}
			cursor.close();
			dbInstance.transactionSuccess();
			
		}
		
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE INSERTING SUGGEST DATA VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	
	/**
	 * Returns suggestions newest first by _id. A row with an empty id uses its text as the id.
	 */
	public List<Suggest> getRecentSuggestionsFromStorage(){
		List<Suggest> suggestList = new ArrayList<Suggest>();
		try {
			dbInstance.beginTransaction();
			String query = "select * from recent_suggestions order by _id DESC ;";
			
						
			Cursor cursor = dbInstance.getCursorOfSuggestionsTable(query);
			if(cursor != null){
				cursor.moveToFirst();
				while(cursor.isAfterLast() == false){
					Suggest suggest = new Suggest();
					String id = getStringFromCursor(cursor,"id");
					if(!TextUtils.isEmpty(id)){
						suggest.setId(String.valueOf(id));
					}else {
						suggest.setId((getStringFromCursor(cursor,"text")));
					}
					String disptype= getStringFromCursor(cursor,"disptype");
					suggest.setDisptype(disptype);
					String mText = getStringFromCursor(cursor,"text");
					suggest.setText(String.valueOf(mText));
					String type = getStringFromCursor(cursor,"type");
					suggest.setType(type);
					String flow = getStringFromCursor(cursor,"flow");
					suggest.setFlow(flow);
					suggestList.add(suggest);
					cursor.moveToNext();
				}
				cursor.close();
			}
			dbInstance.transactionSuccess();
			
		}
		
		catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE RETRIEVING SUGGEST DATA VALUES-> "
							+ e.getMessage(), e);
		} finally {
			dbInstance.endTransaction();
		}
		return suggestList;
		
	}
	
	/**
	 * Matches on text and type. Quotes in the text are doubled by hand, so "it's" is queried as
	 * 'it''s'.
	 */
	public boolean checkIsRecentSuggestDataAlreadyInDBorNot(Suggest suggest)
	{
		boolean exists;		
		StringBuffer sb = new StringBuffer(suggest.getText());
		String searchText = sb.toString();
		if(searchText.contains("'")){
			searchText = searchText.replaceAll("'", "''");
			}
		
		String query = "SELECT * FROM "+"recent_suggestions"+" WHERE "+MSVDatabase.getTableName(26)+"."+"text"+" = '" + searchText + "' AND "
				+ MSVDatabase.getTableName(26) + "."+"type"+" = "
				+ sqlQuote(suggest.getType());
		
		Cursor cursor = dbInstance.getCursorToCheckDuplicateSuggestionDataFromTable(query);

		if (cursor.getCount() <= 0) {
			cursor.close();
			exists = false;
		} else {
			cursor.close();
			exists = true;
		}
		return exists;
	}
	
	/**
	 * Matches voice entries by display text alone, doubling quotes the same way.
	 */
	public boolean checkIsVSRecentSuggestDataAlreadyInDBorNot(String text)
	{
		boolean exists;		
		StringBuffer sb = new StringBuffer(text);
		String searchText = sb.toString();
		if(searchText.contains("'")){
			searchText = searchText.replaceAll("'", "''");
			}
		
		String query = "SELECT * FROM "+"voice_recent_search"+" WHERE "+MSVDatabase.getTableName(27)+"."+"displaytext"+" = '" + searchText + "'";
		
		Cursor cursor = dbInstance.getCursorToCheckDuplicateSuggestionDataFromTable(query);

		if (cursor.getCount() <= 0) {
			cursor.close();
			exists = false;
		} else {
			cursor.close();
			exists = true;
		}
		return exists;
	}

	/**
	 * Deletes rows matching both the suggestion's id, with quotes doubled by hand, and its type.
	 */
	public void deleteRecentSuggestionFromStorage(Suggest suggest){
		MsvLog.i(TAG, "DELETING SUGGESTION DATA FROM "+"RECENT_SUGGESTIONS_TABLE");
		StringBuffer sb = new StringBuffer(suggest.getId());
		String searchText = sb.toString();
		if(searchText.contains("'")){
			searchText = searchText.replaceAll("'", "''");
			}
		
		try {
			dbInstance.beginTransaction();
			String whereCondition = MSVDatabase.getTableName(26)+"."+"id"+" = '"
					+ searchText + "' AND "
					+ MSVDatabase.getTableName(26) + "."+"type"+" = "
					+ sqlQuote(suggest.getType());
			dbInstance.deleteItems(whereCondition, MSVDatabase
					.getTableName(26));
			dbInstance.transactionSuccess();
		} catch (Exception ex) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING SUGGESTION DATA FROM "+"RECENT_SUGGESTIONS_TABLE-> "
							+ ex.getMessage(), ex);
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	
	/**
	 * Deletes every voice search row with this exact display text.
	 */
	public void deleteVSRecentSuggestionFromStorage(String text){
		MsvLog.i(TAG, "DELETING SUGGESTION DATA FROM "+"VOICE_RECENT_SEARCH_TABLE");
		StringBuffer sb = new StringBuffer(text);
		String searchText = sb.toString();
		if(searchText.contains("'")){
			searchText = searchText.replaceAll("'", "''");
			}
		
		try {
			dbInstance.beginTransaction();
			String whereCondition = MSVDatabase.getTableName(27)+"."+"displaytext"+" = '"
					+ searchText + "'";
			dbInstance.deleteItems(whereCondition, MSVDatabase
					.getTableName(27));
			dbInstance.transactionSuccess();
		} catch (Exception ex) {
			MsvLog.e(TAG,
					" ERROR OCCURED WHILE DELETING SUGGESTION DATA FROM "+"RECENT_SUGGESTIONS_TABLE-> "
							+ ex.getMessage());
		} finally {
			dbInstance.endTransaction();
		}
	}
	
	/**
	 * Passes the caller's raw condition to the helper.
	 */
	public boolean getAlreadyExistingDataInEUMTable(String whereCondition){
		return dbInstance.checkIfEUMErrorCodeExists(whereCondition); 
	}

	/**
	 * Removes any earlier entry with the same display text before inserting, so each text is kept
	 * once and is stored again as a new row. The table is then trimmed to 10 rows by deleting the
	 * smallest _id.
	 */
	public void insertDataInVoiceSearchTable(String jsonQuery, String displayText) {
		try {
			dbInstance.beginTransaction();
			if(checkIsVSRecentSuggestDataAlreadyInDBorNot(displayText)){
				deleteVSRecentSuggestionFromStorage(displayText);
			}

			ContentValues values = new ContentValues();
			values.put("displaytext",
					displayText);
			values.put("voicejson",
					jsonQuery);

			String whereCondition = "";

			dbInstance.insertWithTriggerSupport(values, "voice_recent_search");
			Cursor cursor = dbInstance.getCursorToGetWholeDataForIndividualTable(27,whereCondition);
			if(cursor!= null){
				// keep at most 10 voice searches, dropping the oldest
				if(cursor.getCount() > 10){
					whereCondition = "_id =  (SELECT min(_id) FROM "+MSVDatabase.getTableName(27)+")";
					dbInstance.deleteItems(whereCondition, MSVDatabase.getTableName(27));
				}
			}
			if (cursor != null)
				cursor.close();

			dbInstance.transactionSuccess();
		} catch (Exception e) {
			MsvLog.e(TAG,
					" ERROR OCCURRED WHILE INSERTING VOICE SEARCH VALUES-> "
							+ e.getMessage());
		} finally {
			dbInstance.endTransaction();
		}
	}

	/**
	 * Returns display text and JSON pairs in the helper's cursor order. The finally block closes
	 * the cursor even after an error.
	 */
	public List<VoiceDBModel> getDataFromVoiceSearchTable() {
		Cursor cursor = null;
		ArrayList<VoiceDBModel> voiceDBModels = new ArrayList<VoiceDBModel>();

		try {
			cursor = dbInstance.getVoiceSearchCursor();
			if(cursor != null){
				cursor.moveToFirst();
				while(cursor.isAfterLast() == false){
					VoiceDBModel voiceDBModel = new VoiceDBModel();

					String displayText = getStringFromCursor(cursor,"displaytext");
					voiceDBModel.setDisplayText(displayText);
					String json = getStringFromCursor(cursor,"voicejson");
					voiceDBModel.setJsonString(json);
					voiceDBModels.add(voiceDBModel);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage());
		}finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return voiceDBModels;
	}
	
	/**
	 * Returns the raw voice search cursor, or null on error. The caller must close it.
	 */
	public Cursor getVoiceSearchCursor() {
		Cursor cursor = null;
		
		try {
			cursor = dbInstance.getVoiceSearchCursor();		
		} catch (Exception e) {
			MsvLog.e(TAG,e.getMessage());
		} 
		
		return cursor;
	}

}
