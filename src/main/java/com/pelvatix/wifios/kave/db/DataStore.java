/*
 * Keeps the app's local state in one SQLite database: the stored device profile, the channel list
 * and favourites, channel and widget catalogs with their categories, per-widget credentials,
 * set-top box names and ids, a PIN hash and settings. One shared DataStore, built by getInstance,
 * keeps the open helper and the writable handle in static fields that every method reads. closeDB
 * clears those fields, so the next getInstance starts over. Most methods first check that the
 * handle is open, catch failures and report them as null, false or zero rather than throwing. Bulk
 * loaders delete a table and insert again, and the channel and widget loaders also empty their
 * category tables, so categories have to be stored after the items they describe.
 */
package com.pelvatix.wifios.kave.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.vz.android.service.mira.IVzFiOSMobileRemoteService;
import com.vz.android.service.mira.util.CategoryInfo;
import com.vz.android.service.mira.util.VzMobileRemoteLogger;
import com.vz.android.service.mira.util.WidgetInfo;

import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Instances come only from getInstance. The table and column names below are fixed strings shared
 * by the schema and every query.
 */
public class DataStore implements Constants {

	/**
	 * Creates the schema on first open and extends it on a version change. It is built once and
	 * kept in the static dbHelper, so every DataStore call shares its connection.
	 */
	private final class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// DATABASE_VERSION is passed here, so raising it makes Android call onUpgrade on
			// devices that already hold a database file with a lower version.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All eleven CREATE statements share one try, so if one fails, the tables after it are
			// not created and the error is dropped without a log.
			try {
				// No key on this table; storeDeviceData keeps it to one row by deleting everything
				// before it inserts.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tDeviceData + " (" + colIp + " VARCHAR2, " + colPort + " INT, " + colUid
						+ " VARCHAR2, " + colPwd + " VARCHAR2, " + colMac + " VARCHAR2" + ")");

				// serviceId is the key, so inserting a channel whose serviceId is already stored
				// returns -1 instead of adding a second row.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWiFiosChannels + " (" + colServiceId + " INT PRIMARY KEY, " + colName
						+ " VARCHAR2, " + colLogoId + " INT, " + colNumber + " INT, " + colCategoryId + " INT)");

				// Favourites use the same key, which is how a channel can be a favourite at most
				// once.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWiFiosTvFavorites + " (" + colServiceId + " INT PRIMARY KEY, " + colName
						+ " VARCHAR2, " + colLogoId + " INT, " + colNumber + " INT)");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + tAppPin + " (" + colUid + " VARCHAR2, " + colPwd + " VARCHAR2)");

				// The IP address is the key here, and the set-top box name is kept in the Uid
				// column, which getSTBName, getSTBIp and getStbList read back.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tSTBname + " (" + colIp + " VARCHAR2 PRIMARY KEY, " + colUid + " VARCHAR2, "+ colStbID +" VARCHAR2)");

				// Widget credentials. The password column is a BLOB because it holds the bytes
				// returned by AESAlgorithm.encrypt, while the user name stays as text; rows are
				// not keyed.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWidgetData + " (" + colId + " INT , " + colName
						+ " VARCHAR2, " + colUid + " VARCHAR2, " + colPwd + " BLOB, " + colIp + " VARCHAR2)");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWiFiosWidgets + " (" + colWidgetId + " INT PRIMARY KEY, " + colWidgetLogoId
						+ " INT, " + colWidgetName + " VARCHAR2, " + colWidgetDescription + " VARCHAR2, " + colIsPassProtected + " INT, "
						+ colWidgetCategoryId + " INT)");
				
				// Holds at most one row, since storeWifiosSettings deletes before inserting.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWiFiosSettings + " (" + colPort + " INT, " + colMaxSession + " INT, "
						+ colPrefrdStbName + " VARCHAR2)");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + tChannelCategories + " (" + colId + " INT, " + colName + " VARCHAR2)");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWidgetCategories + " (" + colId + " INT, " + colName + " VARCHAR2)");
				
				// Maps set-top box names to ids. With no key, addOrUpdateAllStbId and
				// updateSTBName keep one row per id by updating when the id already exists.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tStbIDList + " ("+colStbName +" VARCHAR2 ,"+colStbID +" VARCHAR2  )");

			} catch (Exception e) {

			}
		}

		/**
		 * Only creates missing tables and adds a column; nothing is dropped, so stored rows
		 * survive the upgrade. The five tables not listed here are not created on this path.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWidgetData + " (" + colId + " INT , " + colName
						+ " VARCHAR2, " + colUid + " VARCHAR2, " + colPwd + " BLOB, " + colIp + " VARCHAR2)");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWiFiosWidgets + " (" + colWidgetId + " INT PRIMARY KEY, " + colWidgetLogoId
						+ " INT, " + colWidgetName + " VARCHAR2, " + colWidgetDescription + " VARCHAR2, " + colIsPassProtected + " INT, "
						+ colWidgetCategoryId + " INT)");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWiFiosSettings + " (" + colPort + " INT, " + colMaxSession + " INT, "
						+ colPrefrdStbName + " VARCHAR2)");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + tChannelCategories + " (" + colId + " INT, " + colName + " VARCHAR2)");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + tWidgetCategories + " (" + colId + " INT, " + colName + " VARCHAR2)");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + tStbIDList + " ("+colStbName +" VARCHAR2 ,"+colStbID +" VARCHAR2  )");
				// upgrading DB by adding colStbID column
				db.execSQL("ALTER TABLE " +   tSTBname + " ADD COLUMN " + colStbID +" VARCHAR2 ");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shared by all methods, including the static getPrefrdStbName. It is null until getInstance
	 * runs and again after closeDB, so any call made in between throws a NullPointerException.
	 */
	private static SQLiteDatabase database = null;
	private static DBHelper dbHelper = null;
	/**
	 * The single instance handed out by getInstance.
	 */
	private static DataStore dataStore = null;
	/**
	 * Name of the database file the helper opens.
	 */
	private final static String DATABASE_NAME = "WifiosDB";
	/**
	 * Passed to the helper; a device holding a lower version runs onUpgrade on the next open.
	 */
	private final static int DATABASE_VERSION = 3;
	/**
	 * Table names used by both the schema and the queries. Changing one without a version bump
	 * leaves existing databases without that table, since onCreate runs only when the file is
	 * first made.
	 */
	private final static String tDeviceData = "DeviceData";
	private final static String tWiFiosChannels = "WiFiosChannels";
	private final static String tWiFiosTvFavorites = "TvFavourites";
    private final static String tWiFiosWidgets = "WiFiosWidgets";
    private final static String tAppPin = "AppPin";
    private final static String tSTBname = "STBNames";
    private final static String tStbIDList = "StbIDList";
    private final static String tWidgetData = "WidgetData";
    private final static String tWiFiosSettings = "WiFiosSettings";
    private final static String tChannelCategories = "ChannelCategories";
    private final static String tWidgetCategories = "WidgetCategories";
    private static int NOT_FAVOURITE = 0;
    private static int IS_FAVOURITE = 1;

	/**
	 * Several columns appear in more than one table with different meanings. For example, colUid
	 * holds a user name in DeviceData and AppPin but the STB name in STBNames.
	 */
	private final static String colIp = "IpAddress";
	private final static String colPort = "Port";
	private final static String colUid = "Uid";
	private final static String colPwd = "Password";
	private final static String colMac = "Mac";
	private final static String colName = "Name";
	private final static String colServiceId = "serviceId";
	private final static String colLogoId = "logoId";
	private final static String colNumber = "ChannelNumber";
	private final static String colCategoryId = "CategoryId";
    private final static String colWidgetName = "WidgetName";
    private final static String colWidgetId = "WidgetId";
    private final static String colWidgetLogoId = "WidgetLogoId";
    private final static String colWidgetDescription = "WidgetDescription";
    private final static String colIsPassProtected = "IsPassProtected";
    private final static String colWidgetCategoryId = "WidgetCategory";
    private final static String colFavFlag = "FavFlag";
    private final static String colId = "Id";
    private final static String colPrefrdStbName = "PreferedStbName";
    private final static String colMaxSession = "MaxSession";
    /**
     * Column added to STBNames by onUpgrade and also used as the id column of StbIDList.
     */
    private final static String colStbID = "stbid";
    /**
     * Name column of StbIDList; STBNames keeps its names in colUid instead.
     */
    private final static String colStbName = "stbName";
	/**
	 * Prefix for the log lines written by the STB lookups.
	 */
	String TAG = "DataStore: ";

	/**
	 * Taken from a static field of the service when the instance is built; later changes to that
	 * field are not seen here.
	 */
	private VzMobileRemoteLogger log = null;

	/**
	 * Private, so instances come only from getInstance. The helper is made only if no earlier
	 * instance left one in place.
	 */
	private DataStore(Context context) {
		log = IVzFiOSMobileRemoteService.log;
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
	}

	/**
	 * Lazily creates the single instance, then asks the helper for a writable database on every
	 * call, so the static handle is refreshed each time. Call this before any other method. The
	 * first context passed is the one the helper keeps until closeDB, after which a new helper and
	 * instance are built from the next context given.
	 */
	public static DataStore getInstance(Context context) {
		if (dataStore == null) {
			dataStore = new DataStore(context);
		}
		database = dbHelper.getWritableDatabase();
		return dataStore;
	}

	public int getNumberOfStoredSessions() {
		return 0;
	}

	public SessionData getSessionInfo(int index) {
		SessionData sessionData = null;
		return sessionData;
	}

	/**
	 * Counts the rows in DeviceData and returns 0 when the database is closed or the query fails.
	 * storeDeviceData keeps this at 0 or 1.
	 */
	public int getNumberOfDeviceData() {
		int count = 0;
		Cursor cur = null;
		if (database.isOpen()) {
			try {
				cur = database.query(tDeviceData, null, null, null, null, null, null);
				count = cur.getCount();
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
				count = 0;
			}
		}
		return count;
	}

	/**
	 * Returns the first DeviceData row as a DeviceData. Returns null when the table is empty, the
	 * database is closed or reading fails.
	 */
	public DeviceData getDeviceData() {
		DeviceData deviceData = null;
		Cursor cur = null;
		boolean status = database.isOpen();
		try {
			if (status) {
				cur = database.query(tDeviceData, null, null, null, null, null, null);
				if (cur.moveToFirst()) {
					deviceData = getDeviceData(cur);
					cur.close();
				} else {
					cur.close();
				}
			}
		} catch (Exception e) {
			deviceData = null;
		}
		return deviceData;
	}

	/**
	 * Closes the helper and clears all three static fields, so the next getInstance reopens the
	 * database from scratch. Methods called before that find a null handle.
	 */
	public static void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = null;
		database = null;
		dataStore = null;
	}

	/**
	 * Reads one row at the cursor's current position by column name, so the caller must have moved
	 * the cursor onto a row first.
	 */
	private DeviceData getDeviceData(Cursor cur) {
		DeviceData deviceData = null;
		String ip = cur.getString(cur.getColumnIndex(colIp));
		int port = cur.getInt(cur.getColumnIndex(colPort));
		String uid = cur.getString(cur.getColumnIndex(colUid));
		String pwd = cur.getString(cur.getColumnIndex(colPwd));
		String mac = cur.getString(cur.getColumnIndex(colMac));
		deviceData = new DeviceData(ip, port, uid, pwd, mac);
		return deviceData;
	}

	/**
	 * Replaces the stored profile: it deletes every DeviceData row, then inserts the new one, so
	 * the table holds one row at most. The delete runs before the values are read, so a null
	 * argument empties the table and then throws, since nothing here catches it. Returns true only
	 * when insert gives a row id.
	 */
	public boolean storeDeviceData(DeviceData deviceData) {
		boolean isAdded = false;
		if (database.isOpen()) {
			log.info("DataStore:storeDeviceData:Storing STB profile");
			database.delete(tDeviceData, null, null);
			ContentValues values = new ContentValues();
			values.put(colIp, deviceData.getIp());
			values.put(colPort, deviceData.getPort());
			values.put(colUid, deviceData.getUid());
			values.put(colPwd, deviceData.getPassword());
			values.put(colMac, deviceData.getMac());
			long row = database.insert(tDeviceData, null, values);
			if (row == -1L) {
				log.error("Datastore:storeDeviceData:Unable to insert the device data in DB");
			} else {
				log.debug("DataStore:storeDeviceData:Successfully added device data in DB");
				isAdded = true;
			}
		}
		return isAdded;
	}

	/**
	 * Reads the whole channel table into an array sized by the row count.
	 */
	public ChannelData[] getAllChannels() {
		ChannelData[] datas = null;
		if (database.isOpen()) {
			try {
				log.info("DataStore: getAllChannels: Retrieving All Channels from DB");
				Cursor cursor = database.query(tWiFiosChannels, null, null, null, null, null, null);
				Cursor favCur = database.query(tWiFiosTvFavorites, null, null, null, null, null, null);
				// channels are returned only when there are more of them than favourites
				if (cursor.getCount() != 0 && (favCur.getCount() < cursor.getCount())) {
					// Example: 120 channels and 15 favourites give an array of 120. Ten channels
					// and ten favourites return null, as does an empty channel table.
					log.debug("DataStore: getAllChannels: total data in DB: "+cursor.getCount());
					datas = new ChannelData[cursor.getCount()];
					int cnt = 0;
					// moveToNext starts before the first row, so the loop visits each row once and
					// cnt ends equal to the array length.
					while (cursor.moveToNext()) {
						String chName = cursor.getString(cursor.getColumnIndex(colName));
						int chNum = cursor.getInt(cursor.getColumnIndex(colNumber));
						int serviceId = cursor.getInt(cursor.getColumnIndex(colServiceId));
						int logoId = cursor.getInt(cursor.getColumnIndex(colLogoId));
						int categoryId = cursor.getInt(cursor.getColumnIndex(colCategoryId));
						datas[cnt] = new ChannelData(chName, chNum, serviceId, logoId,categoryId);
						cnt++;
					}
					cursor.close();
					favCur.close();
				} else {
					cursor.close();
					favCur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				datas = null;
			}
		}
		return datas;
	}

	/**
	 * Returns every favourite, or null when there are none or reading fails.
	 */
	public ChannelData[] getAllFavorites() {
		ChannelData channelData[] = null;
		if (database.isOpen()) {
			try {
				Cursor cur = database.query(tWiFiosTvFavorites, null, null, null, null, null, null);
				if (cur.getCount() != 0) {
					channelData = new ChannelData[cur.getCount()];
					int cnt = 0;
					while (cur.moveToNext()) {
						String chName = cur.getString(cur.getColumnIndex(colName));
						int chNum = cur.getInt(cur.getColumnIndex(colNumber));
						int serviceId = cur.getInt(cur.getColumnIndex(colServiceId));
						int logoId = cur.getInt(cur.getColumnIndex(colLogoId));
						// The favourites table has no category column, so -1 is passed as the
						// category id.
						channelData[cnt] = new ChannelData(chName, chNum, serviceId, logoId, -1);
						cnt++;
					}
					cur.close();
				} else {
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				channelData = null;
			}
		}
		return channelData;
	}

	/**
	 * Adds one favourite. Because serviceId is the key, adding a channel that is already a
	 * favourite makes insert return -1, so the method returns false rather than storing the
	 * channel twice.
	 */
	public boolean addChannelToFavourites(String channelName, int serviceId, int logoId, int channelNumber) {
		boolean isAdded = false;
		if (database.isOpen()) {
			try {
				log.info("DataStore :: addChannelToFavourites() - Adding Channel to Favorites");
				ContentValues values = new ContentValues();
				values.put(colName, channelName);
				values.put(colServiceId, serviceId);
				values.put(colLogoId, logoId);
				values.put(colNumber, channelNumber);
				long row = database.insert(tWiFiosTvFavorites, null, values);
				if (row != -1L) {
					isAdded = true;
				}
			} catch (SQLiteConstraintException sqe) {
				log.error("DataStore :: addChannelToFavourites() - Channel already present in DB");
				sqe.printStackTrace();
			} catch (Exception e) {
				log.error("DataStore :: addChannelToFavourites() - Exception while adding channel to favorites");
				e.printStackTrace();
			}
		}
		return isAdded;
	}

	/**
	 * Returns the open cursor of channels with this number, or null if the database is closed or
	 * the query fails. The caller owns the cursor and must close it.
	 */
	public Cursor getChannel(int channelNumber) {
		Cursor cur = null;
		if (database.isOpen()) {
			try {
				// The number is quoted as text, giving for example ChannelNumber = '7'; SQLite
				// applies the INT column's affinity and still matches the stored 7.
				String whereCond = colNumber + " " + "=" + "'" + channelNumber + "'";
				cur = database.query(tWiFiosChannels, null, whereCond, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cur;
	}

	/**
	 * Replaces the channel list: it empties the channel table and the channel category table, then
	 * inserts each entry, reusing one ContentValues that is cleared for each row. An entry that
	 * repeats a serviceId is dropped by the key, so the first one stays. Store channel categories
	 * after this call, since they are wiped here. If chData is null, the deletes have already run,
	 * so both tables end up empty and the error is only printed.
	 */
	public void addAllChannels(ChannelData[] chData) {
		if (database.isOpen()) {
			try {
				deleteAllChannels();
				deleteAllChannelCategories();
				int chLen = chData.length;
				ContentValues values = new ContentValues();
				for (int i = 0; i < chLen; i++) {
					values.clear();
					values.put(colName, chData[i].getChannelName());
					values.put(colServiceId, chData[i].getServiceId());
					values.put(colLogoId, chData[i].getLogoId());
					values.put(colNumber, chData[i].getChannelNumber());
					values.put(colCategoryId, chData[i].getCategoryId());
					database.insert(tWiFiosChannels, null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteAllChannels() {
		if (database.isOpen()) {
			try {
				database.delete(tWiFiosChannels, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empties the tables chosen by the flag: 1 AppPin, 2 DeviceData, 3 channels, 4 favourites, 5
	 * those four together, 6 STBNames, 7 StbIDList. Any other flag, or a closed database, returns
	 * false without deleting. A delete that throws also returns false, though earlier deletes in
	 * case 5 stay done.
	 */
	public boolean clearDbTable(int tableNameFlag) {
		boolean isDeleted = false;
		boolean status = database.isOpen();
		try {
			if (status) {
				if (tableNameFlag == 3) {
					database.delete(tWiFiosChannels, null, null);
				} else if (tableNameFlag == 4) {
					database.delete(tWiFiosTvFavorites, null, null);
				} else if (tableNameFlag == 1) {
					database.delete(tAppPin, null, null);
				} else if (tableNameFlag == 2) {
					database.delete(tDeviceData, null, null);
				} else if (tableNameFlag == 5) {
					database.delete(tWiFiosChannels, null, null);
					database.delete(tWiFiosTvFavorites, null, null);
					database.delete(tAppPin, null, null);
					database.delete(tDeviceData, null, null);
				} else if(tableNameFlag ==6) {
					database.delete(tSTBname, null, null);
				}else if(tableNameFlag ==7) {
					database.delete(tStbIDList, null, null);
				}else{
					return isDeleted;
				}
				isDeleted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDeleted;
	}

	/**
	 * Deletes all favourites, then inserts the given list. Returns true once the loop ends, even
	 * if some inserts returned -1 because a serviceId repeated. An empty array leaves no
	 * favourites and returns true.
	 */
	public boolean replaceAllFavorites(ChannelData[] chData) {
		boolean isReplaced = false;
		if (database.isOpen()) {
			try {
				deleteAllFavorites();
				ContentValues values = new ContentValues();
				int chLen = chData.length;
				for (int i = 0; i < chLen; i++) {
					values.clear();
					values.put(colName, chData[i].getChannelName());
					values.put(colServiceId, chData[i].getServiceId());
					values.put(colLogoId, chData[i].getLogoId());
					values.put(colNumber, chData[i].getChannelNumber());
					database.insert(tWiFiosTvFavorites, null, values);
				}
				isReplaced = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isReplaced;
	}

	private void deleteAllFavorites() {
		if (database.isOpen()) {
			try {
				database.delete(tWiFiosTvFavorites, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the favourite with this serviceId and returns true only if a row was deleted, so a
	 * channel that was not a favourite gives false.
	 */
	public boolean deleteChannelFromFavourites(int serviceId) {
		boolean isDeleted = false;
		if (database.isOpen()) {
			try {
				log.debug("DataStore :: deleteChannelFromFavourites: Deleting Channel from Favorites");
				String whereCond = colServiceId + " " + "=" + "'" + serviceId + "'";
				int rowsAffected = database.delete(tWiFiosTvFavorites, whereCond, null);
				if (rowsAffected != 0) {
					log.debug("DataStore :: deleteChannelFromFavorites: Channel successfully deleted");
					isDeleted = true;
				} else {
					log.error("DataStore :: deleteChannelFromFavorites: Error in deleting channel");
				}
			} catch (Exception e) {
				log.error("DataStore :: deleteChannelFromFavourites: Exception while deleting channel from favorites");
				e.printStackTrace();
			}
		}
		return isDeleted;
	}

	/**
	 * True when AppPin holds any row, even one stored with a null PIN, since only the row count is
	 * checked.
	 */
	public boolean isAppPinAvailable() {
		boolean isAppPinAvailable = false;
		if (database.isOpen()) {
			try {
				Cursor cur = database.query(tAppPin, null, null, null, null, null, null);
				if (cur.getCount() != 0) {
					isAppPinAvailable = true;
					cur.close();
				} else {
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isAppPinAvailable = false;
			}
		}
		return isAppPinAvailable;
	}

	/**
	 * Keeps a single AppPin row by deleting before inserting. The PIN is stored only as the salted
	 * hash from hashAppPin. A null PIN is stored as SQL NULL, yet the row still makes
	 * isAppPinAvailable true.
	 */
	public boolean storeAppPin(String userName, String appPin) {
		boolean isStored = false;
		if (database.isOpen()) {
			try {
				database.delete(tAppPin, null, null);
				ContentValues values = new ContentValues();
				values.put(colUid, userName);
				values.put(colPwd, appPin == null ? null : hashAppPin(appPin));
				long row = database.insert(tAppPin, null, values);
				if (row == -1L) {
					log.error("DataStore :: storeAppPin: Failed to store the pin");
				} else {
					log.debug("DataStore :: storeAppPin: App pin is successfully stored in DB");
					isStored = true;
				}
			} catch (Exception e) {
				log.error("DataStore :: storeAppPin: Error in storing the App Pin");
				e.printStackTrace();
			}
		}
		return isStored;
	}

	/**
	 * Salted PBKDF2 hash of the PIN as "salt:hash" in Base64. Readers of the AppPin table only ask
	 * whether a PIN is set, so the PIN itself is not kept.
	 */
	private static String hashAppPin(String appPin) throws Exception {
		// A fresh 16-byte salt on each call means hashing the same PIN twice gives different
		// stored strings.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		// Uses 10000 PBKDF2 iterations with a 256-bit output, so getEncoded yields 32 bytes.
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(appPin.toCharArray(), salt, 10000, 256)).getEncoded();
		// NO_WRAP keeps each part on one line. The 16 salt bytes encode to 24 characters and the
		// 32 hash bytes to 44, so the stored value is 69 characters including the colon.
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
	}

	/**
	 * Stores an IP, STB name and STB id in STBNames, choosing update or insert by whether the
	 * stbID is already in that table, not by IP. An update returns a count of changed rows, which
	 * is zero or more, so that path returns true. An insert returns -1, and so false, when the IP
	 * is already the key of another row.
	 */
	public boolean storeSTBName(String ip, String stbName, String stbID) {
		boolean isAdded = false;
		long row = -1;
		if (database.isOpen()) {
			try {
				log.debug("DataStore: storeSTBName: Storing IP, STB Name, STB ID");
				ContentValues values = new ContentValues();
				values.put(colIp, ip);
				values.put(colUid, stbName);
				values.put(colStbID, stbID);
				log.debug("DataStore: storeSTBName: Checking stbID in DB instead of IP!!!!");
				if(isStbIdAvailableInSTBTable(stbID))
				{
					String whereClause = colStbID + " = ?";
					// The printed flag comes from StbIDList, not from STBNames, which is the table
					// this method writes.
					System.out.println("isStbIdAvailableInDB " +isStbIdAvailableInDB(stbID) + " Updating values based on stbID");
					row = database.update(tSTBname, values, whereClause, new String[] { String.valueOf(stbID) });
				}
				else {
					System.out.println("isStbIdAvailableInDB " +isStbIdAvailableInDB(stbID) + " Inserting values");
					row = database.insert(tSTBname, null, values);
				}

				// row is -1 only when the insert path fails.
				if (row != -1L) {
					isAdded = true;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isAdded;
	}

	/**
	 * Renames a box in StbIDList, not STBNames, and updates only when the id is already listed.
	 * With a null argument or an unknown id nothing is written, row stays -1 and false is
	 * returned. Matching is exact, so the id must be given in the upper case that
	 * addOrUpdateAllStbId stores.
	 */
	public boolean updateSTBName(String STBId, String STBName) {
		boolean isAdded = false;
		long row = -1;

		if (database.isOpen()) {
			try {
				log.debug("DataStore: updateSTBName: Updateing STB name");
				log.debug("DataStore: updateSTBName: STBId:  "+STBId);
				log.debug("DataStore: updateSTBName: STBName: "+STBName);
				ContentValues values = new ContentValues();
				if(STBId != null && STBName != null) {
					values.put(colStbName, STBName);
					values.put(colStbID, STBId);
					if(isStbIdAvailableInDB(STBId))
					{
						log.debug("DataStore: updateSTBName: STBId available, update stb name "+isStbIdAvailableInDB(STBId));
						String whereClause = colStbID + " = ?";
						row = database.update(tStbIDList, values, whereClause, new String[] { STBId });
					}
					else {
						log.debug("DataStore: updateSTBName: STBId not available " +isStbIdAvailableInDB(STBId));
					}
				} 
				if (row != -1L) {
					isAdded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isAdded;
	}

	/**
	 * Looks up the STB name stored for this IP. Returns null when no row matches, the database is
	 * closed or reading fails.
	 */
	public String getSTBName(String ip) {
		String STBName = null;
		Cursor cur = null;
		if (database.isOpen()) {
			try {
				cur = database.query(tSTBname, null, colIp + " = ?", new String[] { String.valueOf(ip) }, null, null, null);
				if (cur.moveToFirst()) {
					// The name lives in the Uid column, because storeSTBName writes it there.
					STBName = cur.getString(cur.getColumnIndex(colUid));
					cur.close();
				} else {
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				STBName = null;
			}
		}
		return STBName;
	}
	
	/**
	 * Reverse of getSTBName: it scans all STBNames rows in query order and returns the IP of the
	 * first row whose name equals stbName exactly. A null stbName throws inside the try; that
	 * exception is caught and null is returned.
	 */
	public String getSTBIp(String stbName) {
        Cursor cur = null;
        String stbIp = null;
        if (database.isOpen()) {
            try {
                cur = database.query(tSTBname, null, null, null, null, null, null);
                log.info(TAG + "getSTBIp: tSTBname count " + cur.getCount() );
                while (cur.moveToNext() ) {
                    log.info(TAG + "getSTBIp: Available stbname: " + cur.getString(cur.getColumnIndex(colUid)) );                      
                    if (stbName.equals(cur.getString(cur.getColumnIndex(colUid)))) {
                        stbIp = cur.getString(cur.getColumnIndex(colIp));
                        log.info(TAG + "getSTBIp: found in tSTBname table, ip: " + stbIp);   
                        cur.close();
                        return stbIp;
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
	
	/**
	 * Scans StbIDList and returns the id of the first row whose name equals the given one, with
	 * case counted. Returns null when none matches or the argument is null.
	 */
	public String getStbIdBasedStbName(String sStbNameFromSettings) {
        Cursor cur = null;
        String stbIp = null;
        if (database.isOpen()) {
            try {
                cur = database.query(tStbIDList, null, null, null, null, null, null);
                log.info(TAG + "getStbIdBasedStbName: tStbIDList count " + cur.getCount() );
                while (cur.moveToNext() ) {
                    log.info(TAG + "getStbIdBasedStbName: Available stbname " + cur.getString(cur.getColumnIndex(colStbName)));                      
                    if (sStbNameFromSettings.equals(cur.getString(cur.getColumnIndex(colStbName)))) {
                    	stbIp = cur.getString(cur.getColumnIndex(colStbID));	
                        log.info(TAG + "getStbIdBasedStbName: stbname found in tStbIDList table, stbId is  " + stbIp);   
                        cur.close();
                        return stbIp;
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
	
	/**
	 * Returns the name stored for this id in StbIDList, or null. The match is exact, so ids saved
	 * by addOrUpdateAllStbId must be passed in upper case.
	 */
	public String getStbNameBasedStbID(String sStbID) {
		Cursor cur = null;
		String stbname = null;
		if (database.isOpen()) {
			try {
				cur = database.query(tStbIDList, null, colStbID + " = ?", new String[] { String.valueOf(sStbID) }, null, null, null);
				System.out.println(TAG + "getStbNameBasedStbID: count " + cur.getCount());
				if (cur.moveToFirst()) {
					stbname = cur.getString(cur.getColumnIndex(colStbName));
					System.out.println(TAG + "getStbNameBasedStbID: stbName " + stbname);
					cur.close();
				} else {
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				stbname = null;
			}
		}
		return stbname;
	}
	
	
	/**
	 * Row count of STBNames, or 0 when the database is closed or the query fails. getStbList uses
	 * it to size its array.
	 */
	public int getStoredSTBCount()
	{
		int iStbCount = 0;
		if (database.isOpen()) {
			try { 
				Cursor cur = database.query(tSTBname, null, null, null, null, null, null);
				iStbCount = cur.getCount();
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
				iStbCount = 0;
			}
		}
		return iStbCount;
	}
		
	/**
	 * Finds a channel by name, trying three spellings, and returns the first match, or null.
	 */
	public ChannelData getChannelData(String videoName) {
		ChannelData data = null;
		if (database.isOpen()) {
			try {
				// matches the name as given, in upper case, or with only the first letter capitalized
				String capitalizedName = Character.toString(videoName.toUpperCase().charAt(0)).concat(videoName.toLowerCase().substring(1));
				String whereCond = "(" + colName + " = ? OR " + colName + " = ? OR " + colName + " = ?)";
				// Example: "news hd" is tried as "news hd", "NEWS HD" and "News hd"; only the
				// first letter is raised and the rest is lowered. An empty name fails at charAt(0)
				// and a null one at toUpperCase; both are caught and give null.
				Cursor cur = database.query(tWiFiosChannels, null, whereCond, new String[] { videoName, videoName.toUpperCase(), capitalizedName }, null, null, null);
				if (cur.moveToFirst()) {
					String chName = cur.getString(cur.getColumnIndex(colName));
					int number = cur.getInt(cur.getColumnIndex(colNumber));
					int serviceId = cur.getInt(cur.getColumnIndex(colServiceId));
					int logoId = cur.getInt(cur.getColumnIndex(colLogoId));
					int categoryId = cur.getInt(cur.getColumnIndex(colCategoryId));
					data = new ChannelData(chName, number, serviceId, logoId, categoryId);
				}
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}

	/**
	 * Stores one widget login for a box IP. The password is encrypted with the user name and a
	 * label chosen by widget id: 1105 and 1208 each have their own label, and all other ids share
	 * a default one. Any row with the same widget id and IP is deleted first, so each id-and-IP
	 * pair keeps one row. Returns false when the database is closed, encryption throws or the
	 * insert fails.
	 */
	public boolean addWidgetProfile(String ip, int iWidgetId,String sWidgetName, String username, String password)
	{
		boolean isAdded = false;
		boolean isDB = database.isOpen();
		try {
			if (isDB) {
				byte []encrypted ;
				if(iWidgetId == 1105){
		            encrypted = AESAlgorithm.encrypt(username, password, "twitter");
		        }
		        else if(iWidgetId == 1208){
		            encrypted = AESAlgorithm.encrypt(username, password, "facebook");
		        }
		        else{
		        	encrypted = AESAlgorithm.encrypt(username, password, "widget"); 
		        }
				// The widget id is quoted into the SQL while the IP is bound as an argument. The
				// same clause and arguments serve both the query and the delete.
				String whereCond = colId + " = '" + iWidgetId + "' AND " + colIp + " = ?";
				String[] whereArgs = new String[] { String.valueOf(ip) };
				Cursor cur = database.query(tWidgetData, null, whereCond, whereArgs, null, null, null);
                // The query only decides whether to delete; when no row matches, the insert simply
                // adds one.
                if(cur.moveToFirst()) {
                    database.delete(tWidgetData, whereCond, whereArgs);
                }
                cur.close();
                ContentValues values = new ContentValues();
				values.put(colId, iWidgetId);
				values.put(colName, sWidgetName);
				values.put(colUid, username);
				values.put(colPwd, encrypted);
				values.put(colIp, ip);
				long row = database.insert(tWidgetData, null, values);
				if(row != -1){
				    isAdded = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isAdded = false;
		}
		return isAdded;
	}
	
	/**
	 * Finds the stored row for this widget id, IP and user name and decrypts its password. The
	 * label is chosen by the same id test as in addWidgetProfile, so a password is decrypted with
	 * the label it was encrypted with. Returns null when no row matches, the database is closed or
	 * anything throws.
	 */
	public String getWidgetPassword(String ip,int iWidgetId, String username)
	{
		String password = null;
		boolean isDB = database.isOpen();
        try {
            if (isDB) {
                Cursor cur = database.query(tWidgetData, null, colId + " = '" + iWidgetId + "' AND " + colIp + " = ? AND " + colUid + " = ?",
                        new String[] { String.valueOf(ip), String.valueOf(username) }, null, null, null);
                if(cur.moveToFirst()) {
                    byte []encrypted;
                    encrypted = cur.getBlob(cur.getColumnIndex(colPwd));
                    if(iWidgetId == 1105){
                        password = AESAlgorithm.decrypt(username, encrypted, "twitter");
                    } 
                    else if(iWidgetId == 1208){
                        password = AESAlgorithm.decrypt(username, encrypted, "facebook");
                    }
                    else{
                        password = AESAlgorithm.decrypt(username, encrypted, "widget"); 
                    }
                    cur.close();
                }
                else {
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            password = null;
        }
		return password;
	}
	
	/**
	 * Builds a WidgetData from the first row with this widget id, whichever IP it was stored for.
	 * The password is decrypted with the label chosen by the same id rule as addWidgetProfile. The
	 * IP is not copied into the result. Returns null when there is no row or anything fails.
	 */
	public WidgetData getWidgetProfile(int iWidgetId) {
		WidgetData widgetData = null;
		boolean isDB = database.isOpen();
        try {
            if (isDB) {
                Cursor cur = database.query(tWidgetData, null, colId + " = '" + iWidgetId + "'", null, null, null, null);
                if(cur.moveToFirst()) {
                    widgetData = new WidgetData();
                    widgetData.setId(iWidgetId);
                    widgetData.setName(cur.getString(cur.getColumnIndex(colName)));
                    String username = cur.getString(cur.getColumnIndex(colUid));
                    widgetData.setUsername(username);
                    byte []encrypted ;
                    encrypted = cur.getBlob(cur.getColumnIndex(colPwd));
                    if(iWidgetId == 1105){
                        widgetData.setPassword(AESAlgorithm.decrypt(username, encrypted, "twitter"));
                    } 
                    else if(iWidgetId == 1208){
                        widgetData.setPassword(AESAlgorithm.decrypt(username, encrypted, "facebook"));
                    }
                    else{
                        widgetData.setPassword(AESAlgorithm.decrypt(username, encrypted, "widget"));  
                    }                    
                    cur.close();
                }
                else {
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            widgetData = null;
        }
		return widgetData;
	}
	
	/**
	 * Removes every stored login for this widget id across all IPs. Returns true whenever the
	 * delete runs without an exception, even if nothing matched.
	 */
	public boolean deleteWidgetProfile(int iWidgetId) {
		boolean isDeleted = false;
		if(database.isOpen()) {
			try {
				String whereCond = colId + " " + "=" + "'" + iWidgetId + "'";
				database.delete(tWidgetData, whereCond, null);
				isDeleted = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isDeleted;
	}
	
	/**
	 * Passes true, so getWidgets reads the whole widget table with no filter.
	 */
	public WidgetInfo[] getAllWidgets(){
		return getWidgets(true);
    }
	
	/**
	 * Copies widget rows into WidgetInfo objects. Returns null for an empty result, a closed
	 * database or a failed read.
	 */
	private WidgetInfo[] getWidgets(boolean isAll){
        WidgetInfo[] widgetInfo = null;
        boolean isDB = database.isOpen();
        try{
            if (isDB) {
                String condition = null;
                if(!isAll)
                    condition = colFavFlag + " = '" + IS_FAVOURITE + "'";
                Cursor cursor = database.query(tWiFiosWidgets, null, condition, null, null, null, null);
                if (cursor != null && cursor.getCount() != 0) {
                    widgetInfo = new WidgetInfo[cursor.getCount()];
                    int i = 0;
                    while (cursor.moveToNext()) {
                        widgetInfo[i] = new WidgetInfo();
                        widgetInfo[i].setId(cursor.getInt(cursor.getColumnIndex(colWidgetId)));
                        widgetInfo[i].setLogoId(cursor.getInt(cursor.getColumnIndex(colWidgetLogoId)));
                        widgetInfo[i].setName(cursor.getString(cursor.getColumnIndex(colWidgetName)));
                        widgetInfo[i].setDescription(cursor.getString(cursor.getColumnIndex(colWidgetDescription)));
                        widgetInfo[i].setIsPassWordProtected(cursor.getInt(cursor.getColumnIndex(colIsPassProtected)));
                        widgetInfo[i].setCategoryId(cursor.getInt(cursor.getColumnIndex(colWidgetCategoryId)));
                        i++;
                    }
                    cursor.close();
                } else {
                    if(cursor != null)
                        cursor.close();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            widgetInfo = null;
        }
        return widgetInfo;
    }
	
	/**
	 * Lists the STB names in STBNames, read from the Uid column. The array is sized by
	 * getStoredSTBCount, which runs its own query before this one. Returns null when the table is
	 * empty.
	 */
	public String[] getStbList()
	{
		Cursor cur = null;
		String sStbList[] = new String[getStoredSTBCount()];
		String sStbName = null;
		int iStbCount = 0;
		if (database.isOpen()) {
			try {
				cur = database.query(tSTBname, null, null, null, null, null, null);
				if(cur != null && cur.getCount() != 0){
					if (cur.moveToFirst()) {
						do{
							sStbName = null;
							sStbName = cur.getString(cur.getColumnIndex(colUid));
							sStbList[iStbCount] = sStbName;
							iStbCount++;
						}while(cur.moveToNext());
					} else {
						sStbList = null;
					}
				}else{
					sStbList = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cur.close();
		return sStbList;
	}
	
	/**
	 * Expects three strings: port, maximum sessions and preferred STB name, for example {"8080",
	 * "4", "Living room"}. Both numbers are parsed before the database check and outside any try.
	 * A non-numeric value throws NumberFormatException, and an array of fewer than three entries
	 * throws ArrayIndexOutOfBoundsException to the caller. The single settings row is replaced by
	 * a delete and then an insert.
	 */
	public boolean storeWifiosSettings(String[] sWifiosSettings)
	{
		boolean isStored = false;
		int iPort = Integer.parseInt(sWifiosSettings[0]);
		int iMaxSession = Integer.parseInt(sWifiosSettings[1]);
		String sPrefrdStbName = sWifiosSettings[2];
		if(database.isOpen()){
			database.delete(tWiFiosSettings, null, null);
			ContentValues values = new ContentValues();
			values.put(colPort, iPort);
			values.put(colMaxSession, iMaxSession);
			values.put(colPrefrdStbName, sPrefrdStbName);
			long row = database.insert(tWiFiosSettings, null, values);
			if (row != -1L) {
				isStored = true;
			}
		}
		return isStored; 
	}
	
	/**
	 * Static, so it uses the handle set by the last getInstance without checking that it is open.
	 * Returns an empty string, not null, when no settings row exists.
	 */
	public static String getPrefrdStbName()
	{
		String sPrefrdStbName = "";
		Cursor cursor = database.query(tWiFiosSettings, null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sPrefrdStbName = cursor.getString(cursor.getColumnIndex(colPrefrdStbName));
			}
			cursor.close();
		}  
		return sPrefrdStbName;
	}
	
	/**
	 * Replaces the channel categories. A null or empty list leaves the stored categories as they
	 * are, since the delete sits inside the size check. Call this after addAllChannels, which
	 * empties this table.
	 */
	public void addAllChannelCategories(ArrayList<CategoryInfo> categoryList) {
		if (database.isOpen()) {
			try {
				if(categoryList != null && categoryList.size() > 0)
				{
					deleteAllChannelCategories();
					int categoryLen = categoryList.size();
					ContentValues values = new ContentValues();
					for (int i = 0; i < categoryLen; i++) {
						CategoryInfo catInfo = categoryList.get(i);
						values.clear();
						values.put(colId, catInfo.getId());
						values.put(colName, catInfo.getName());
						database.insert(tChannelCategories, null, values);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void deleteAllChannelCategories() {
		if (database.isOpen()) {
			try {
				database.delete(tChannelCategories, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads all channel categories into CategoryInfo objects. Returns null when none are stored or
	 * reading fails.
	 */
	public CategoryInfo[] getAllChannelCategories(){
		CategoryInfo[] categoryInfo = null;
		boolean isDB = database.isOpen();
		if (isDB) {
			Cursor cursor = null;
			try {
				cursor = database.query(tChannelCategories, null, null, null, null, null, null);
				if (cursor.getCount() != 0) {
					categoryInfo = new CategoryInfo[cursor.getCount()];
					int i = 0;
					while (cursor.moveToNext()) {
						int catId = cursor.getInt(cursor.getColumnIndex(colId));
						String catName = cursor.getString(cursor.getColumnIndex(colName));
						categoryInfo[i] = new CategoryInfo();
						// The id is narrowed to a byte, so ids above 127 wrap: 200 becomes -56 and
						// 300 becomes 44.
						categoryInfo[i].setId((byte) catId);
						categoryInfo[i].setName(catName);
						i++;
					}
					cursor.close();
				} else {
					cursor.close();
				}
			} catch (Exception e) {
				cursor.close();
				e.printStackTrace();
				categoryInfo = null;
			}
		}
		return categoryInfo;
	}
	
	/**
	 * Merges channels into the stored list by serviceId. A channel already present gets only its
	 * category id updated and keeps its stored name, number and logo; a new one is inserted whole.
	 * Nothing is deleted, so channels missing from chData stay. A null or empty array does
	 * nothing.
	 */
	public void addChannelBasedOnCategories(ChannelData[] chData) {
		if (database.isOpen()) {
			try {
				if(chData != null && chData.length > 0)
				{
					int chLen = chData.length;
					ContentValues values = new ContentValues();
					Cursor cursor; 
					log.debug("DataStore :: addChannelBasedOnCategories -- Channel data len: "+chData.length);
					for (int i = 0; i < chLen; i++) {
						// One lookup query runs per channel, and its cursor is closed at the end
						// of each pass.
						cursor = database.query(tWiFiosChannels, null, colServiceId + " =" + "'" + chData[i].getServiceId() + "'", null, null, null, null);
						if(cursor.getCount() != 0){
							values.clear();
							values.put(colCategoryId, chData[i].getCategoryId());
							String whereCond = colServiceId + " = " + "'" + chData[i].getServiceId() + "'";
							database.update(tWiFiosChannels, values, whereCond, null);
						}else{
							values.clear();
							values.put(colName, chData[i].getChannelName());
							values.put(colServiceId, chData[i].getServiceId());
							values.put(colLogoId, chData[i].getLogoId());
							values.put(colNumber, chData[i].getChannelNumber());
							values.put(colCategoryId, chData[i].getCategoryId());
							database.insert(tWiFiosChannels, null, values);
						}
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns every channel whose category id equals the argument. Returns null when none match,
	 * the database is closed or reading fails.
	 */
	public ChannelData[] getAllChannelsBasedOnCategory(int categoryId) {
		ChannelData[] datas = null;
		if (database.isOpen()) {
			try {
				Cursor cursor = database.query(tWiFiosChannels, null, colCategoryId +" =" + "'" + categoryId + "'", null, null, null, null);
				log.debug("DataStore :: getAllChannelsBasedOnCategory -- data count: "+cursor.getCount());
				if (cursor.getCount() == 0) {
					cursor.close();
				} else {
					datas = new ChannelData[cursor.getCount()];
					int cnt = 0;
					while (cursor.moveToNext()) {
						String chName = cursor.getString(cursor.getColumnIndex(colName));
						int chNum = cursor.getInt(cursor.getColumnIndex(colNumber));
						int serviceId = cursor.getInt(cursor.getColumnIndex(colServiceId));
						int logoId = cursor.getInt(cursor.getColumnIndex(colLogoId));
						int categoryId1 = cursor.getInt(cursor.getColumnIndex(colCategoryId));
						datas[cnt] = new ChannelData(chName, chNum, serviceId, logoId, categoryId1);
						cnt++;
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				datas = null;
			}
		}
		return datas;
	}
	
	/**
	 * Works like addAllChannelCategories, for widget categories: a null or empty list keeps the
	 * stored ones, and any other list replaces them. addAllWidgets empties this table too, so
	 * widget categories go in after it.
	 */
	public void addAllWidgetCategories(ArrayList<CategoryInfo> categoryList) {
		if (database.isOpen()) {
			try {
				if(categoryList != null && categoryList.size() > 0)
				{
					deleteAllWidgetCategories();
					int categoryLen = categoryList.size();
					ContentValues values = new ContentValues();
					for (int i = 0; i < categoryLen; i++) {
						CategoryInfo catInfo = categoryList.get(i);
						values.clear();
						values.put(colId, catInfo.getId());
						values.put(colName, catInfo.getName());
						database.insert(tWidgetCategories, null, values);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void deleteAllWidgetCategories() {
		if (database.isOpen()) {
			try {
				database.delete(tWidgetCategories, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteAllWidgets() {
        if (database.isOpen()) {
            try {
                database.delete(tWiFiosWidgets, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Reads widget categories the same way as getAllChannelCategories, including the byte cast of
	 * each id.
	 */
	public CategoryInfo[] getAllWidgetCategories() {
		CategoryInfo[] categoryInfo = null;
		boolean isDB = database.isOpen();
		if (isDB) {
			Cursor cursor = null;
			try {
				cursor = database.query(tWidgetCategories, null, null, null, null, null, null);
				if (cursor.getCount() != 0) {
					categoryInfo = new CategoryInfo[cursor.getCount()];
					int i = 0;
					while (cursor.moveToNext()) {
						int catId = cursor.getInt(cursor.getColumnIndex(colId));
						String catName = cursor.getString(cursor.getColumnIndex(colName));
						categoryInfo[i] = new CategoryInfo();
						categoryInfo[i].setId((byte) catId);
						categoryInfo[i].setName(catName);
						i++;
					}
					cursor.close();
				} else {
					cursor.close();
				}
			} catch (Exception e) {
				cursor.close();
				e.printStackTrace();
				categoryInfo = null;
			}
		}
		return categoryInfo;
	}
	
    /**
     * Updates only the category id of widgets already stored, matched by widget id. It never
     * inserts, so widgets not yet stored by addAllWidgets are skipped, and an empty widget table
     * makes the whole call do nothing.
     */
    public void addWidgetBasedOnCategories(ArrayList<WidgetInfo>widgetInfo) {
        boolean isDB = database.isOpen();
        try {
            if (isDB) {
                if(widgetInfo != null && widgetInfo.size() > 0) {
                    ContentValues values = new ContentValues();
                    Cursor cursor = database.query(tWiFiosWidgets, null, null, null, null, null, null);
                    if(cursor.getCount() == 0) {
                        // no stored widgets to update
                        cursor.close();
                    }
                    else {
                    	cursor.close();
                        for(int i = 0; i < widgetInfo.size(); i++) {
                            WidgetInfo widgetInfo1 = widgetInfo.get(i);
                            // A per-widget query tells whether the id exists before the update,
                            // and its cursor is closed on each pass.
                            cursor = database.query(tWiFiosWidgets, null, colWidgetId + " =" + "'" + widgetInfo1.getId() + "'", null, null, null, null);
                            if(cursor.getCount() != 0) {
                                values.clear();
                                values.put(colWidgetCategoryId, widgetInfo1.getCategoryId());
                                String whereCond = colWidgetId + " = " + "'" + widgetInfo1.getId() + "'";
                                database.update(tWiFiosWidgets, values, whereCond, null);
                            }
                            cursor.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the widgets in one category, or null when none match or anything fails.
     */
    public WidgetInfo[] getAllWidgetsBasedOnCategory(int categoryId) { 
        WidgetInfo[] widgetInfo = null;
        boolean isDB = database.isOpen();
            try {
                if (isDB) {
                    Cursor cursor = database.query(tWiFiosWidgets, null, colWidgetCategoryId +" =" + "'" + categoryId + "'", null, null, null, null);
                    if (cursor.getCount() == 0) {
                        cursor.close();
                    } else {
                        widgetInfo = new WidgetInfo[cursor.getCount()];
                        int i = 0;
                        while (cursor.moveToNext()) {
                            widgetInfo[i] = new WidgetInfo();
                            widgetInfo[i].setId(cursor.getInt(cursor.getColumnIndex(colWidgetId)));
                            widgetInfo[i].setLogoId(cursor.getInt(cursor.getColumnIndex(colWidgetLogoId)));
                            widgetInfo[i].setName(cursor.getString(cursor.getColumnIndex(colWidgetName)));
                            widgetInfo[i].setDescription(cursor.getString(cursor.getColumnIndex(colWidgetDescription)));
                            widgetInfo[i].setIsPassWordProtected(cursor.getInt(cursor.getColumnIndex(colIsPassProtected)));
                            widgetInfo[i].setCategoryId(cursor.getInt(cursor.getColumnIndex(colWidgetCategoryId)));
                            i++;
                        }
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                widgetInfo = null;
            }
        return widgetInfo;
    }
    
    /**
     * Replaces the widget catalog: it empties the widget table and the widget category table, then
     * inserts each entry. A repeated widget id keeps the first copy, since the id is the key. A
     * null list throws after both deletes, so both tables end up empty.
     */
    public void addAllWidgets(ArrayList<WidgetInfo> widgetList) {
        if (database.isOpen()) {
            try {
                deleteAllWidgets();
                deleteAllWidgetCategories();
                int widgetLen = widgetList.size();
                ContentValues values = new ContentValues();
                for (int i = 0; i < widgetLen; i++) {
                    WidgetInfo widgetInfo = widgetList.get(i);
                    values.clear();
                    values.put(colWidgetId, widgetInfo.getId());
                    values.put(colWidgetLogoId, widgetInfo.getLogoId());
                    values.put(colWidgetName, widgetInfo.getName());
                    values.put(colWidgetDescription, widgetInfo.getDescription());
                    values.put(colIsPassProtected, widgetInfo.getIsPassWordProtected());
                    values.put(colWidgetCategoryId, widgetInfo.getCategoryId());
                    database.insert(tWiFiosWidgets, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the user name from the AppPin row, or null when there is none. Like getAppPinFromDb,
     * it does not check that the database is open.
     */
    public String getUserNameFromDb()
    {
        String sUserName = null;
        Cursor cursor = database.query(tAppPin, null, null, null, null, null, null);
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sUserName = cursor.getString(cursor.getColumnIndex(colUid));
            }
            cursor.close();
        } 
        return sUserName;
    }

    /**
     * Returns the stored PIN value, which for a row written by storeAppPin is the "salt:hash"
     * string, not the PIN itself. Returns null when there is no row or a null PIN was stored.
     */
    public String getAppPinFromDb()
    {
        String sAppPin = null;
        Cursor cursor = database.query(tAppPin, null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sAppPin = cursor.getString(cursor.getColumnIndex(colPwd));
            }
            cursor.close();
        }        
        return sAppPin;
    }

	/**
	 * True when StbIDList holds at least one row. False when it is empty, the database is closed
	 * or the query fails.
	 */
	public boolean CheckStbIdListAvailble() {
		boolean isCheckStbIdInDB = false;
		Cursor cursor = null;
		if (database.isOpen()) {
			try {
				cursor = database.query(tStbIDList, null, null, null, null, null,
						null);

				if (cursor.getCount() == 0) {
					log.error("DataStore :: CheckStbIdListAvailble - no stb ID in DB");
					isCheckStbIdInDB = false;
					cursor.close();

				} else {
					log.debug("DataStore :: CheckStbIdListAvailble - stb ID in DB");
					isCheckStbIdInDB = true;
					cursor.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				cursor.close();
			}
		}
		return isCheckStbIdInDB;
	}

	/**
	 * Adds or updates each id-and-name pair in StbIDList. The id is upper-cased, so "ab12" becomes
	 * "AB12", and then an existing row with that id is updated or a new one is inserted. Both
	 * lists are read at the same index, so stbName must be at least as long as stbId. The result
	 * reflects only the last pair written: it is false if that insert failed or if no pair was
	 * written.
	 */
	public boolean addOrUpdateAllStbId(ArrayList<String> stbId, ArrayList<String> stbName) {

		boolean isAdded = false;
		long row = -1;
		String lStbID = null;
		String lStbName = null;

		if (database.isOpen()) {
			ContentValues values = new ContentValues();
			for (int i = 0; i < stbId.size(); i++) {
				if(stbId != null) {
					lStbID = stbId.get(i).toUpperCase();
				}
				if(stbName != null) {
					lStbName = stbName.get(i);
				}
				log.debug("DataStore :: addOrUpdateAllStbId - stbID to uppercase: "+stbId);
				log.debug("DataStore :: addOrUpdateAllStbId - stb Name: "+lStbName);
				if(lStbID != null && lStbName != null) {
					values.clear();
					values.put(colStbName, lStbName);
					values.put(colStbID, lStbID);
					if(isStbIdAvailableInDB(lStbID))
					{
						String whereClause = colStbID + " = ?";
						row = database.update(tStbIDList, values, whereClause, new String[] { lStbID });
					}
					else {
						row = database.insert(tStbIDList, null, values);
					}
				} 
			}

			if (row != -1L) {
				isAdded = true;
			}
		}
		return isAdded;

	}

	/**
	 * True when StbIDList has a row with exactly this id. The add-or-update methods use it to
	 * choose between update and insert.
	 */
	private boolean isStbIdAvailableInDB(String stbId) { 
		Cursor cur = null;
		boolean isAvbl = false;
		if (database.isOpen()) {
			try {
				cur = database.query(tStbIDList, null, colStbID + " = ?", new String[] { String.valueOf(stbId) }, null, null, null);
				if (cur.moveToFirst()) {
					cur.getString(cur.getColumnIndex(colStbID));
					isAvbl = true;
					cur.close();
				} else {
					isAvbl = false;
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				cur.close();
				isAvbl = false;
			}
		}
		return isAvbl;
	}

	/**
	 * Makes the same check against the stbid column of STBNames, which storeSTBName uses to decide
	 * whether to update.
	 */
	private boolean isStbIdAvailableInSTBTable(String stbId) { 
		Cursor cur = null;
		boolean isAvbl = false;
		if (database.isOpen()) {
			try {
				cur = database.query(tSTBname, null, colStbID + " = ?", new String[] { String.valueOf(stbId) }, null, null, null);
				if (cur.moveToFirst()) {
					cur.getString(cur.getColumnIndex(colStbID));
					isAvbl = true;
					cur.close();
				} else {
					isAvbl = false;
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				cur.close();
				isAvbl = false;
			}
		}
		return isAvbl;
	}


	/**
	 * Returns the ids from StbIDList as a list of strings. Returns null when the table is empty,
	 * the database is closed or reading fails.
	 */
	public  ArrayList<String> getAllSTBIdFromDB() {
		Cursor cursor = null;
		String[] colReq = new String[]{colStbName,colStbID}; 
		ArrayList<String> stbListVals = new ArrayList<String>();
		boolean isDB = database.isOpen();
		try {
			if (isDB) {

				cursor = database.query(tStbIDList, colReq, null, null, null, null, null);
				if (cursor.getCount() == 0) {
					cursor.close();
					stbListVals = null;
				} else {
					while (cursor.moveToNext()) {
						String stbidString = cursor.getString(cursor.getColumnIndex(colStbID));
						cursor.getString(cursor.getColumnIndex(colStbName));
						stbListVals.add(stbidString);
					}
					cursor.close();
				}
			}else {
				stbListVals = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			cursor.close();
			stbListVals = null;
		}
		return stbListVals;
	}   

	/**
	 * Empties StbIDList; failures are only printed.
	 */
	public void deleteAllStbId() {
		if (database.isOpen()) {
			try {
				database.delete(tStbIDList, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the STB id stored for this IP in STBNames. Returns null when the row is missing, has
	 * no id or reading fails.
	 */
	public String getStbId(String ip) {
        Cursor cur = null;
        String stbId = null;
        if (database.isOpen()) {
            try { 
                cur = database.query(tSTBname, null, colIp + " = ?", new String[] { String.valueOf(ip) }, null, null, null);
                if (cur.moveToFirst()) {
                    stbId = cur.getString(cur.getColumnIndex(colStbID));
                     cur.close();
                }
                else {
                	cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                stbId = null;
            }
        }
        return stbId;
    }
}
