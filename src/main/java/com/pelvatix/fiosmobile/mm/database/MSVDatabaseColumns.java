/*
 * Records, in public static int fields of a nested holder class, where each product details column
 * sits in a given Cursor, so that row readers can fetch values by position instead of by name. One
 * static method asks the cursor for each column name from MSVDatabase in turn and writes the
 * answer into the matching field. One field is set to a fixed -1 instead of being looked up. The
 * fields start at -1 and are shared across the whole process, so after the first call they
 * describe the last cursor given to the method. Callers must run the method on a cursor before
 * reading its rows through these fields, and run it again whenever the next cursor has a different
 * set of columns.
 */
package com.pelvatix.fiosmobile.mm.database;

import android.database.Cursor;

/**
 * Column positions of a product details cursor (detail_product_data joined with mylibrary_data,
 * watchlist_products and, for episodes, details_tvepisode_data), looked up by column name once
 * per cursor. A column that the cursor does not hold stays at -1, and its reader skips it.
 */
public class MSVDatabaseColumns {

	/**
	 * Fills every index of {@link MSVDatabaseColumnsForProductDetailsTable} from the cursor's
	 * column names.
	 */
	public static void setProductDetailsTableColumnIndexes(Cursor cursor) {
		// Each lookup uses only the cursor's column names, so the cursor does not need to be moved
		// to a row first and may even hold no rows. This first statement already uses the cursor,
		// so a null cursor throws NullPointerException here before any field changes. A throw from
		// a later lookup would leave the fields above it updated and the fields below it holding
		// the previous cursor's values.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CONTENT_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_CONTENT_ID);
		// Example: for a cursor whose only columns, in order, are the names in
		// TABLE_COLUMN_PRODUCT_ID and TABLE_COLUMN_CONTENT_ID, this line stores 0, the line above
		// stores 1, and every other lookup stores -1. Position 0 is a real column, so any test for
		// a missing column must compare with -1, not with 0.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PRODUCT_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PRODUCT_ID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TITLE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_TITLE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_THUMB_URL_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_THUMB_URL);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SMALL_THUMB_URL_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SMALL_THUMB_URL);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_LARGE_THUMB_URL_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_LARGE_THUMB_URL);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PREVIEW_URL_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PREVIEW_URL);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PREVIEW_HD_URL_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PREVIEW_HD_URL);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CONTENT_TYPE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_CONTENT_TYPE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PRODUCT_STATUS_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PRODUCT_STATUS);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DOWNLOAD_STATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_DOWNLOAD_STATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_OFFER_TYPE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_OFFER_TYPE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_TYPE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PURCHASE_TYPE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MEDIA_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_MEDIA_ID);
		// Each of these fields holds only a position. The type used to read a value, such as
		// string or integer, is chosen wherever the field is used, not here.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PLAY_DURATION_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PLAY_DURATION);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RELEASE_YEAR_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RELEASE_YEAR);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_GENRE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_GENRE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PROVIDER_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PROVIDER);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_USER_RATING_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_USER_RATING);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RATING_MPAA_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RATING_MPAA);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TRANSACTION_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_TRANSACTION_ID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DESCRIPTION_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_DESCRIPTION);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CAST_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_CAST);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DIRECTOR_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_DIRECTOR);
		// detail_product_data keeps no rating of the user's own: the product keeps its default
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MY_RATING_INDEX = -1;
		// The purchase and rent columns come as SD and HD pairs of price and product id. Each half
		// of a pair is a separate lookup, so a cursor that holds only the SD column leaves the HD
		// field at -1.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_SD_PRICE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PURCHASE_SD_PRICE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_HD_PRICE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PURCHASE_HD_PRICE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_SD_PRODID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PURCHASE_SD_PRODID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_HD_PRODID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PURCHASE_HD_PRODID);
		// The field is named RENT_IS_HD, but it takes the position of the column named by
		// TABLE_COLUMN_RENT_IS_REAL_HD. Search for that constant when tracing where this value
		// comes from.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_IS_HD_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RENT_IS_REAL_HD);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DOWNLOAD_URL_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_DOWNLOAD_URL);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_CONTENT_FILE_NAME_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_CONTENT_FILE_NAME);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_SD_PRICE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RENT_SD_PRICE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_HD_PRICE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RENT_HD_PRICE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_SD_PRODID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RENT_SD_PRODID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENT_HD_PRODID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RENT_HD_PRODID);
		// This combined column is looked up apart from the PID and PAID columns at the end of the
		// method. The three fields are filled independently, so a cursor may hold any mix of them.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_STR_PID_PAID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_STR_PID_PAID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_PRICE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PURCHASE_PRICE);
		// The name columns are spread out: nickname and last name are here, and first name comes
		// further down beside the device id. The order of these assignments carries no meaning,
		// because each lookup stands alone and reads no other field.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_NICK_NAME_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_NICK_NAME);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_LAST_NAME_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_LAST_NAME);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DTM_CREATE_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_DTM_CREATE_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MOBILE_FILE_SIZE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_MOBILE_FILE_SIZE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_MEDIA_FORMAT_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_MEDIA_FORMAT);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENTAL_VIEWING_WINDOW_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RENTAL_VIEWING_WINDOW);
		// The five blackout fields come from five separate lookups. A cursor may therefore give
		// dates or a reason without the indicator or the active flag, and code that combines them
		// has to check each index on its own.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_INDICATOR_STATUS_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_BLACKOUT_INDICATOR_STATUS);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_START_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_BLACKOUT_START_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_END_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_BLACKOUT_END_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_BLACKOUT_REASON_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_BLACKOUT_REASON);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_IS_BLACKOUT_ACTIVE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_IS_BLACKOUT_ACTIVE);
		// The subscription group works the same way: six separate lookups, covering the flag, the
		// channel, two dates and the SD and HD product ids, any of which can end at -1 by itself.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_IS_SUBSCRIPTION_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_IS_SUBSCRIPTION);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_CHANNEL_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_CHANNEL);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_START_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_START_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_END_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_END_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_SD_PRODID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_SD_PRODID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SUBSCRIPTION_HD_PRODID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SUBSCRIPTION_HD_PRODID);
		// The local media path is looked up apart from the download url and content file name
		// above, so a cursor can supply any one of them without the others.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_LOCAL_MEDIA_PATH_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_LOCAL_MEDIA_PATH);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TARGET_PURCHASE_PRODID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_TARGET_PURCHASE_PRODID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_USER_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_USER_ID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PURCHASE_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PURCHASE_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EXPIRY_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_EXPIRY_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_RENTAL_VIEW_TYPE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_RENTAL_VIEW_TYPE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_DEVICE_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_DEVICE_ID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_FIRSTNAME_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_FIRSTNAME);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SERVER_TIME_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SERVER_TIME);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_WATCH_LIST_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_WATCH_LIST);
		// A cursor that lacks the series, episode and season columns sets each of these fields
		// back to -1. This clears the positions left behind by an earlier cursor that did have
		// them, instead of keeping stale values.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SERIES_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SERIES_ID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SERIES_NAME_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SERIES_NAME);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EPISODE_NAME_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_EPISODE_NAME);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_TV_RATING_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_TV_RATING);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EPISODE_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_EPISODE_ID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_ORIGINAL_AIR_DATE_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_ORIGINAL_AIR_DATE);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SEASON_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SEASON);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_SEASON_ID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_SEASON_ID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_EPISODE_NUMBER_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_EPISODE_NUMBER);
		// The method returns nothing. The only way a caller can tell that a column is missing from
		// the cursor is to find -1 in its field.
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PID);
		MSVDatabaseColumnsForProductDetailsTable.TABLE_COLUMN_PAID_INDEX = cursor
				.getColumnIndex(MSVDatabase.TABLE_COLUMN_PAID);
	}

	/**
	 * The fields are public, static and writable, so any code can read or assign them. Their
	 * values are shared by every cursor in the process, so two cursors with different columns can
	 * only be read through these fields one after the other, with this class's setter run again
	 * before switching.
	 */
	public static class MSVDatabaseColumnsForProductDetailsTable {
		/**
		 * Every field starts at -1, the same value Cursor.getColumnIndex returns for a name the
		 * cursor does not have. Code that reads before the setter has ever run therefore sees
		 * every column as missing, instead of pointing at column 0.
		 */
		public static int TABLE_COLUMN_CONTENT_ID_INDEX = -1;
		public static int TABLE_COLUMN_PRODUCT_ID_INDEX = -1;
		public static int TABLE_COLUMN_TITLE_INDEX = -1;
		public static int TABLE_COLUMN_THUMB_URL_INDEX = -1;
		public static int TABLE_COLUMN_SMALL_THUMB_URL_INDEX = -1;
		public static int TABLE_COLUMN_LARGE_THUMB_URL_INDEX = -1;
		public static int TABLE_COLUMN_PREVIEW_URL_INDEX = -1;
		public static int TABLE_COLUMN_PREVIEW_HD_URL_INDEX = -1;
		public static int TABLE_COLUMN_CONTENT_TYPE_INDEX = -1;
		public static int TABLE_COLUMN_PRODUCT_STATUS_INDEX = -1;
		public static int TABLE_COLUMN_DOWNLOAD_STATE_INDEX = -1;
		public static int TABLE_COLUMN_OFFER_TYPE_INDEX = -1;
		public static int TABLE_COLUMN_PURCHASE_TYPE_INDEX = -1;
		public static int TABLE_COLUMN_MEDIA_ID_INDEX = -1;
		public static int TABLE_COLUMN_PLAY_DURATION_INDEX = -1;
		public static int TABLE_COLUMN_RELEASE_YEAR_INDEX = -1;
		public static int TABLE_COLUMN_GENRE_INDEX = -1;
		public static int TABLE_COLUMN_PROVIDER_INDEX = -1;
		public static int TABLE_COLUMN_USER_RATING_INDEX = -1;
		public static int TABLE_COLUMN_RATING_MPAA_INDEX = -1;
		public static int TABLE_COLUMN_TRANSACTION_ID_INDEX = -1;
		public static int TABLE_COLUMN_DESCRIPTION_INDEX = -1;
		public static int TABLE_COLUMN_CAST_INDEX = -1;
		public static int TABLE_COLUMN_DIRECTOR_INDEX = -1;
		/**
		 * The setter assigns this field a fixed -1 instead of asking the cursor, so even a cursor
		 * that has a rating column leaves it at -1 after every call.
		 */
		public static int TABLE_COLUMN_MY_RATING_INDEX = -1;
		public static int TABLE_COLUMN_PURCHASE_SD_PRICE_INDEX = -1;
		public static int TABLE_COLUMN_PURCHASE_HD_PRICE_INDEX = -1;
		public static int TABLE_COLUMN_PURCHASE_SD_PRODID_INDEX = -1;
		public static int TABLE_COLUMN_PURCHASE_HD_PRODID_INDEX = -1;
		public static int TABLE_COLUMN_RENT_IS_HD_INDEX = -1;
		public static int TABLE_COLUMN_DOWNLOAD_URL_INDEX = -1;
		public static int TABLE_COLUMN_CONTENT_FILE_NAME_INDEX = -1;
		public static int TABLE_COLUMN_RENT_SD_PRICE_INDEX = -1;
		public static int TABLE_COLUMN_RENT_HD_PRICE_INDEX = -1;
		public static int TABLE_COLUMN_RENT_SD_PRODID_INDEX = -1;
		public static int TABLE_COLUMN_RENT_HD_PRODID_INDEX = -1;
		public static int TABLE_COLUMN_STR_PID_PAID_INDEX = -1;
		public static int TABLE_COLUMN_PURCHASE_PRICE_INDEX = -1;
		public static int TABLE_COLUMN_NICK_NAME_INDEX = -1;
		public static int TABLE_COLUMN_LAST_NAME_INDEX = -1;
		public static int TABLE_COLUMN_DTM_CREATE_DATE_INDEX = -1;
		public static int TABLE_COLUMN_MOBILE_FILE_SIZE_INDEX = -1;
		public static int TABLE_COLUMN_MEDIA_FORMAT_INDEX = -1;
		public static int TABLE_COLUMN_RENTAL_VIEWING_WINDOW_INDEX = -1;
		public static int TABLE_COLUMN_BLACKOUT_INDICATOR_STATUS_INDEX = -1;
		public static int TABLE_COLUMN_BLACKOUT_START_DATE_INDEX = -1;
		public static int TABLE_COLUMN_BLACKOUT_END_DATE_INDEX = -1;
		public static int TABLE_COLUMN_BLACKOUT_REASON_INDEX = -1;
		public static int TABLE_COLUMN_IS_BLACKOUT_ACTIVE_INDEX = -1;
		public static int TABLE_COLUMN_IS_SUBSCRIPTION_INDEX = -1;
		public static int TABLE_COLUMN_SUBSCRIPTION_CHANNEL_INDEX = -1;
		public static int TABLE_COLUMN_SUBSCRIPTION_START_DATE_INDEX = -1;
		public static int TABLE_COLUMN_SUBSCRIPTION_END_DATE_INDEX = -1;
		public static int TABLE_COLUMN_SUBSCRIPTION_SD_PRODID_INDEX = -1;
		public static int TABLE_COLUMN_SUBSCRIPTION_HD_PRODID_INDEX = -1;
		public static int TABLE_COLUMN_LOCAL_MEDIA_PATH_INDEX = -1;
		public static int TABLE_COLUMN_TARGET_PURCHASE_PRODID_INDEX = -1;
		public static int TABLE_COLUMN_USER_ID_INDEX = -1;
		public static int TABLE_COLUMN_PURCHASE_DATE_INDEX = -1;
		public static int TABLE_COLUMN_EXPIRY_DATE_INDEX = -1;
		public static int TABLE_COLUMN_RENTAL_VIEW_TYPE_INDEX = -1;
		public static int TABLE_COLUMN_DEVICE_ID_INDEX = -1;
		public static int TABLE_COLUMN_FIRSTNAME_INDEX = -1;
		/**
		 * Server time is looked up like any other column. Its field holds only where the value
		 * sits in the row, not the time itself.
		 */
		public static int TABLE_COLUMN_SERVER_TIME_INDEX = -1;
		public static int TABLE_COLUMN_WATCH_LIST_INDEX = -1;
		public static int TABLE_COLUMN_SERIES_ID_INDEX = -1;
		public static int TABLE_COLUMN_SERIES_NAME_INDEX = -1;
		public static int TABLE_COLUMN_EPISODE_NAME_INDEX = -1;
		public static int TABLE_COLUMN_TV_RATING_INDEX = -1;
		public static int TABLE_COLUMN_EPISODE_ID_INDEX = -1;
		public static int TABLE_COLUMN_ORIGINAL_AIR_DATE_INDEX = -1;
		public static int TABLE_COLUMN_SEASON_INDEX = -1;
		public static int TABLE_COLUMN_SEASON_ID_INDEX = -1;
		public static int TABLE_COLUMN_EPISODE_NUMBER_INDEX = -1;
		public static int TABLE_COLUMN_PID_INDEX = -1;
		/**
		 * To add a column, add a field here initialised to -1 and a matching lookup in the setter.
		 * Without the lookup, the new field stays -1 for every cursor.
		 */
		public static int TABLE_COLUMN_PAID_INDEX = -1;
	}
}
