/*
 * Fetches and submits a signed-in user's content ratings through HTTP POSTs to the authenticated
 * catalog server, parses the XML reply, and reports the outcome to the caller's Handler. Each
 * public request builds a ResponseHandler and starts a UserRatingTask, cancelling the previous
 * task. It also stores a RequestQueueItem keyed by that ResponseHandler in a static table and
 * returns the ResponseHandler as a token for isRunning, getCode, getMsg and clearTask. When the
 * task finishes, its result goes to the ResponseHandler, which finds its item, turns the HTTP or
 * XML outcome into an event, and lets handleEvent send a USERRATING_MGR_MSG to the caller. The
 * singleton shares its context, app data, latest task and handler fields across requests, and the
 * task writes sync flags to preferences.
 */
package com.pelvatix.fiosmobile.mm.userrating;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @class UserRatingManager
 * 
 */
public class UserRatingManager
{

	private static final String CLASSTAG = UserRatingManager.class.getSimpleName();
	private static final String LogPrefix = " UserRatingManager.";

	/**
	 * Every message sent to a caller's handler has this value as `what`; the four codes below go
	 * in arg1.
	 */
	public static final int USERRATING_MGR_MSG = 21110000;
	public static final int USERRATING_MGR_GETUSERRATINGS_SUCCESS = 21110001;
	public static final int USERRATING_MGR_GETUSERRATINGS_FAILED = 21110002;
	public static final int USERRATING_MGR_SETUSERRATINGS_SUCCESS = 21110003;
	public static final int USERRATING_MGR_SETUSERRATINGS_FAILED = 21110004;

	/**
	 * Internal event codes: each ResponseHandler carries one HTTP-failed, XML-success and
	 * XML-failed triple (5xxx for get, 6xxx for set), which handleEvent maps to the public arg1
	 * codes.
	 */
	private static final int EVT_HTTP_GETUSERRATINGS_FAILED = 5001;
	private static final int EVT_XML_GETUSERRATINGS_SUCCESS = 5002;
	private static final int EVT_XML_GETUSERRATINGS_FAILED = 5003;

	private static final int EVT_HTTP_SETUSERRATINGS_FAILED = 6001;
	private static final int EVT_XML_SETUSERRATINGS_SUCCESS = 6002;
	private static final int EVT_XML_SETUSERRATINGS_FAILED = 6003;

	/**
	 * Static and overwritten by every getInstance call, even when the instance already exists.
	 */
	private static Context m_context = null;
	private static MSVAppData appData = null;
	private UserRatingTask mUserRatingTask = null;
	private FiosPrefManager mPrefs = null;

	private static UserRatingManager instance = null;
	/**
	 * Maps each ResponseHandler token handed to a caller to that request's state; entries leave
	 * only through clearTask.
	 */
	private static Hashtable<Handler, RequestQueueItem> m_reqQueue = null;
	/**
	 * Holds only the most recent request's handler; UserRatingTask.onPostExecute posts to whatever
	 * this field holds when it runs.
	 */
	private ResponseHandler responseHandler = null;
	/**
	 * Set by each task's doInBackground to its newest parser; ResponseHandler reads the parser
	 * stored on the task instead.
	 */
	private UserRatingXmlHandler XmlHandler = null;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized UserRatingManager getInstance(Context context)
	{

		m_context = context;

		if (instance == null)
		{
			instance = new UserRatingManager();
		}
		return instance;
	}

	private UserRatingManager()
	{
		// The queue is static, so it is created once and survives any later construction.
		if (m_reqQueue == null)
		{
			m_reqQueue = new Hashtable<Handler, RequestQueueItem>();
		}
		appData = FiosTVApplication.GetMsvAppData();
		mPrefs = FiosTVApplication.getInstance().getPrefManager();
	}

	/**
	 * Returns null and sends nothing when the user is not signed in; otherwise returns the token,
	 * and the caller later gets arg1 GETUSERRATINGS_SUCCESS with obj set to the Vector of
	 * UserRating, or GETUSERRATINGS_FAILED.
	 */
	public Object getUserRatings(Handler handler)
	{
		Object ret = null;
		if (appData.getLoginStatus())
		{
			ret = httpGetUserRatings(handler);
		}
		else
		{
			MsvLog.v("FiOS", LogPrefix + "getUserRatings(): user not sign in yet");
		}
		return ret;
	}

	private Object httpGetUserRatings(Handler handler)
	{
		// Get and set post to the same URL; the request kind is chosen only by the number passed
		// to getPostData (17 here, 18 for set).
		String urlStr = appData.getEnv().getUrlAuthCatalogSrv();
		String postData = UrlComposer.getPostData(17, null);

		// Created before the task starts so that onPostExecute finds it in the field; as an
		// android Handler it binds to the calling thread's Looper, so this must run on a thread
		// that has one.
		responseHandler = new ResponseHandler(EVT_HTTP_GETUSERRATINGS_FAILED, EVT_XML_GETUSERRATINGS_SUCCESS,
				EVT_XML_GETUSERRATINGS_FAILED);

		mUserRatingTask = executeUserRatingTask(urlStr, postData, EVT_HTTP_GETUSERRATINGS_FAILED,
				EVT_XML_GETUSERRATINGS_SUCCESS, EVT_XML_GETUSERRATINGS_FAILED);

		// Get items leave params null; only the set cases in handleEvent read params[1].
		RequestQueueItem item = new RequestQueueItem();
		if (item != null)
		{
			item.reqHandler = handler;
			item.task = mUserRatingTask;
			m_reqQueue.put(responseHandler, item);
		}
		return responseHandler;
	}

	/**
	 * Cancelling first leaves this manager with one live task at a time; params[0] is the URL and
	 * params[1] the POST body.
	 */
	private UserRatingTask executeUserRatingTask(String urlStr, String postData, int fail, int success, int xmlFailed)
	{

		cancelUserRatingTask();
		mUserRatingTask = new UserRatingTask();
		String[] params = new String[2];
		params[0] = urlStr;
		params[1] = postData;
		mUserRatingTask.execute(params);

		return mUserRatingTask;

	}

	private void cancelUserRatingTask()
	{
		if (mUserRatingTask != null)
		{
			mUserRatingTask.cancel(true);
		}

	}

	/**
	 * Returns null when not signed in; on completion arg1 is SETUSERRATINGS_SUCCESS or
	 * SETUSERRATINGS_FAILED, and obj is the rating that was sent, as a Float, in both cases.
	 */
	public Object setUserRatings(Handler handler, String contentId, float rating)
	{
		Object ret = null;
		if (appData.getLoginStatus())
		{
			ret = httpSetUserRatings(handler, contentId, rating);
		}
		else
		{
			MsvLog.v("FiOS", " UserRatingManagergetUserRatings(): user not sign in yet");
		}
		return ret;
	}

	private Object httpSetUserRatings(Handler handler, String contentId, float rating)
	{
		// Float.toString turns 3.5f into "3.5", which handleEvent parses back for the reply
		// message.
		String[] userRatingParam = new String[] { contentId, Float.toString(rating) };
		String urlStr = appData.getEnv().getUrlAuthCatalogSrv();
		String postData = UrlComposer.getPostData(18, userRatingParam);

		responseHandler = new ResponseHandler(EVT_HTTP_SETUSERRATINGS_FAILED, EVT_XML_SETUSERRATINGS_SUCCESS,
				EVT_XML_SETUSERRATINGS_FAILED);

		mUserRatingTask = executeUserRatingTask(urlStr, postData, EVT_HTTP_SETUSERRATINGS_FAILED,
				EVT_XML_SETUSERRATINGS_SUCCESS, EVT_XML_SETUSERRATINGS_FAILED);

		RequestQueueItem item = new RequestQueueItem();
		if (item != null)
		{
			item.reqHandler = handler;
			item.task = mUserRatingTask;
			item.params = userRatingParam;
			m_reqQueue.put(responseHandler, item);
		}
		return responseHandler;
	}

	/**
	 * Always returns true; with a null item (token cleared) sendMsgToHandler sends nothing, so the
	 * caller gets no message.
	 */
	public boolean handleEvent(RequestQueueItem item, Object object, int ecode)
	{
		boolean ret = true;
		if (item == null)
		{
			// Invoke handler and send the fail
			sendMsgToHandler(item, object, USERRATING_MGR_GETUSERRATINGS_FAILED);
		}
		else
		{
			switch (ecode)
			{
			case EVT_XML_GETUSERRATINGS_SUCCESS:
				// Set user rating retrieved successfully
				FiosTVApplication.getInstance().setUserRatingListStatus(true);

				sendMsgToHandler(item, object, USERRATING_MGR_GETUSERRATINGS_SUCCESS);
				break;
			case EVT_XML_GETUSERRATINGS_FAILED:
			case EVT_HTTP_GETUSERRATINGS_FAILED:
				sendMsgToHandler(item, object, USERRATING_MGR_GETUSERRATINGS_FAILED);
				break;
			case EVT_XML_SETUSERRATINGS_SUCCESS:
				// Sends the submitted rating back, e.g. params[1] "4.0" becomes 4.0f.
				sendMsgToHandler(item, Float.parseFloat(item.params[1]), USERRATING_MGR_SETUSERRATINGS_SUCCESS);
				break;
			case EVT_XML_SETUSERRATINGS_FAILED:
			case EVT_HTTP_SETUSERRATINGS_FAILED:
				sendMsgToHandler(item, Float.parseFloat(item.params[1]), USERRATING_MGR_SETUSERRATINGS_FAILED);
				break;
			}
		}
		return ret;
	}

	/**
	 * arg2 carries item.code (the server result code, or -1 if none was parsed) and the bundle key
	 * "RESPONSE MSG" carries item.msg; nothing is sent without an item and handler.
	 */
	private void sendMsgToHandler(RequestQueueItem item, Object object, int val)
	{
		if (item != null && item.reqHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = USERRATING_MGR_MSG;
			msg.arg1 = val;
			msg.obj = object;
			Bundle data = new Bundle();
			data.putString("RESPONSE MSG", item.msg);
			msg.setData(data);
			msg.arg2 = item.code;
			item.reqHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns null for an empty table or an unknown token.
	 */
	private static RequestQueueItem getRequestQItem(Object task)
	{
		if (m_reqQueue != null && !m_reqQueue.isEmpty())
		{
			return m_reqQueue.get(task);
		}
		return null;
	}

	/**
	 * True only while the task status is RUNNING; false for null or unknown tokens and for pending
	 * or finished tasks.
	 */
	public static boolean isRunning(Object task)
	{
		boolean ret = false;
		if (task != null)
		{
			RequestQueueItem item = getRequestQItem(task);
			if (item != null)
			{
				FiOSBackgroundAsyncTask.Status s = item.task.getStatus();
				if (s == FiOSBackgroundAsyncTask.Status.RUNNING)
				{
					ret = true;
				}
			}
			else
			{
				ret = false;
				MsvLog.v("FiOS", LogPrefix + "isRunning(): the given task does not exist");
			}
		}
		return ret;
	}

	/**
	 * Gives -1 for a null or unknown token and for a request whose XML result code was not parsed.
	 */
	public static int getCode(Object task)
	{
		int ret = -1;
		if (task != null)
		{
			RequestQueueItem item = getRequestQItem(task);
			if (item != null)
			{
				ret = item.code;
			}
			else
			{
				MsvLog.v("FiOS", LogPrefix + "getCode(): the given task does not exist");
			}
		}
		return ret;
	}

	public static String getMsg(Object task)
	{
		String ret = "";
		if (task != null)
		{
			RequestQueueItem item = getRequestQItem(task);
			if (item != null)
			{
				ret = item.msg;
			}
			else
			{
				ret = "";
				MsvLog.v("FiOS", LogPrefix + "getMsg(): the given task does not exist");
			}
		}
		return ret;
	}

	/**
	 * Cancels the task and drops the entry, so its ResponseHandler's later lookup yields null.
	 */
	public static void clearTask(Object task)
	{
		if (task != null)
		{
			RequestQueueItem item = getRequestQItem(task);
			if (item != null)
			{
				item.task.cancel(true);
				m_reqQueue.remove(task);
			}
		}
	}

	/**
	 * Per-request state: code and msg are filled by ResponseHandler from the error or XML result,
	 * and params is set only for set requests.
	 */
	public class RequestQueueItem
	{
		Handler reqHandler = null;
		UserRatingTask task = null;
		int code = -1;
		String msg = "";
		String params[] = null;

		public RequestQueueItem()
		{

		}
	}

	private class ResponseHandler extends Handler

	{

		int httpFailedEvt;
		int xmlSuccessEvt;
		int xmlFailedEvt;

		ResponseHandler(int httpFailedEvt, int xmlSuccessEvt, int xmlFailedEvt)
		{
			this.httpFailedEvt = httpFailedEvt;
			this.xmlSuccessEvt = xmlSuccessEvt;
			this.xmlFailedEvt = xmlFailedEvt;
		}

		@Override
		public void handleMessage(Message message)
		{
			// The lookup uses this handler as key; null means clearTask removed the request.
			RequestQueueItem item = getRequestQItem(this);

			if (item == null)
			{
				handleEvent(null, null, xmlFailedEvt);
			}
			else if (message.arg1 != HttpURLConnection.HTTP_OK)
			{
				// arg1 is compared with HTTP_OK, so it is treated as the HTTP status; the error
				// text comes from the service exception's code, or else from a default error built
				// from obj, which is cast to Exception.
				if (message.obj instanceof FiOSServiceException)
				{
					FiOSServiceException e = (FiOSServiceException) message.obj;
					e.getErrorCode();
					FiosError error = AppUtils.getErrorObject(e.getErrorCode());
					item.msg = error.getErrorMessage();
				}
				else
				{
					FiosError error = AppUtils.getDefaultErrorObject(
							FiosTVApplication.getAppInstance().getApplicationContext(),
							(Exception) message.obj);
					item.msg = error.getErrorMessage();
				}

				handleEvent(item, null, httpFailedEvt);
			}
			else
			{
				// Uses this item's own task parser, so a later request's parser is not read here.
				UserRatingXmlHandler XmlHandler = item.task.xmlHandler;
				try
				{
					if (item != null && XmlHandler != null)
					{
						item.code = XmlHandler.getCode();
						item.msg = XmlHandler.getMsg();

						// Result code 0 means success; if no intResultCode element arrived, the
						// code stays -1 and the request fails.
						if (XmlHandler.getCode() == 0)
						{
							handleEvent(item, XmlHandler.getObject(), xmlSuccessEvt);
						}
						else
						{
							handleEvent(item, null, xmlFailedEvt);
						}
					}
				}
				catch (Exception e)
				{
					MsvLog.e("FiOS", LogPrefix + "Parsing Failed", e);
					handleEvent(item, null, xmlFailedEvt);
				}
			}
		}
	}

	/**
	 * Runs the POST in the background with its own SAX parser and records the sync progress flags
	 * in preferences.
	 */
	private class UserRatingTask extends FiOSBackgroundAsyncTask<String, Void, Message>
	{
		private UserRatingXmlHandler xmlHandler = null;

		@Override
		public void onPreExecute()
		{
			// Cleared in doInBackground.
			mPrefs.setPrefBool("user_rating_sync_in_progress", true);
		}

		@Override
		public Message doInBackground(String... params)
		{
			// Each task keeps its own parser, read later by ResponseHandler on the main thread.
			// The shared parser field holds the latest one.
			xmlHandler = new UserRatingXmlHandler();
			XmlHandler = xmlHandler;

			Message message = FiosWebUtils.sendHttpPostRequest(params[0], params[1], 1, xmlHandler, false, false);
			try
			{
				// A service exception returns early, without setting the synced flag or the empty
				// bundle.
				if(message.obj instanceof FiOSServiceException){
					mPrefs.setPrefBool("user_rating_sync_in_progress", false);
					return message;
				}
			}
			catch (Exception e)
			{
				MsvLog.e("FiOS", e);
			}
			// The synced flag is set only when the response carries no FiOSServiceException.
			mPrefs.setPrefBool("user_rating_synced", true);
			mPrefs.setPrefBool("user_rating_sync_in_progress", false);

			// Replaces any data on the message with an empty bundle; the response text travels in
			// item.msg instead.
			Bundle data = new Bundle();
			message.setData(data);
			return message;
		}

		@Override
		public void onPostExecute(Message message)
		{
			// Hands the result to ResponseHandler.handleMessage on that handler's Looper.
			responseHandler.sendMessage(message);
		}
	}

	/**
	 * SAX handler: boolean flags track which element is open, collecting each userRating entry
	 * (contentItemID, strRating) and the Result code and message.
	 */
	private class UserRatingXmlHandler extends DefaultHandler
	{

		private static final String USERRATING_ENTRY = "userRating";
		private static final String CONTENT_ID = "contentItemID";
		private static final String RATING = "strRating";

		private static final String Result_ENTRY = "Result";
		private static final String Result_CODE = "intResultCode";
		private static final String Result_MESSAGE = "strMessage";

		private boolean userRatingEntry;
		private boolean idChars;
		private boolean ratingChars;
		private boolean resultEntry;
		private boolean resultCdChars;
		private boolean resultMsgChars;

		private int numEntries = 0;
		private UserRating m_userRating = null;
		private int m_code = -1;
		private String m_msg = "";

		private final Vector<UserRating> userRatingList = new Vector<UserRating>();

		public UserRatingXmlHandler()
		{
			super();
		}

		@Override
		public void startDocument() throws SAXException
		{

			// Clearing at document start keeps a reused parser from carrying earlier entries.
			if (userRatingList != null)
			{
				userRatingList.removeAllElements();
			}
		}

		/**
		 * Elements match by localName; contentItemID and strRating count only inside an open
		 * userRating, and intResultCode and strMessage only inside Result.
		 */
		public void startElement(String namespaceURI, String localName, String qName, Attributes attr)
		{
			if (localName.equals(USERRATING_ENTRY) && userRatingEntry == false)
			{
				userRatingEntry = true;
				m_userRating = new UserRating();
			}
			else if (userRatingEntry == true)
			{
				if (localName.equals(CONTENT_ID))
				{

					idChars = true;
				}
				else if (localName.equals(RATING))
				{
					ratingChars = true;
				}
			}
			else if (localName.equals(Result_ENTRY) && resultEntry == false)
			{
				resultEntry = true;
			}
			else if (resultEntry == true)
			{
				if (localName.equals(Result_CODE))
				{
					resultCdChars = true;
				}
				else if (localName.equals(Result_MESSAGE))
				{
					resultMsgChars = true;
				}
			}
		}

		/**
		 * Text is decoded with translateHttpChar and routed by the open flags, with Result taking
		 * precedence; each chunk overwrites the last, e.g. intResultCode "0" gives m_code 0.
		 */
		public void characters(char[] ch, int start, int length)
		{
			String chString = "";
			if (ch != null)
			{
				String s = new String(ch, start, length);
				s = CommonUtils.translateHttpChar(s);

				if (ch != null)
				{
					chString = s;
				}

				if (resultEntry)
				{
					if (resultCdChars)
					{
						m_code = Integer.valueOf(chString);
					}
					else if (resultMsgChars)
					{
						m_msg = chString;
					}
				}
				else if (userRatingEntry)
				{
					if (idChars)
					{
						m_userRating.contentID = chString;
					}
					else if (ratingChars)
					{
						// strRating text is parsed as an int, so "4" stores 4.0f.
						m_userRating.rating = Integer.parseInt(chString);
					}
				}
			}
		}

		public void endElement(String uri, String localName, String qName)
		{
			// Closing userRating appends the entry and counts it; any other closing tag clears its
			// own flag.
			if (localName.equals(USERRATING_ENTRY) && userRatingEntry == true)
			{
				userRatingEntry = false;
				numEntries++;
				userRatingList.addElement(m_userRating);
			}
			else if (userRatingEntry == true)
			{
				if (localName.equals(CONTENT_ID))
				{

					idChars = false;
				}
				else if (localName.equals(RATING))
				{
					ratingChars = false;
				}
			}
			else if (localName.equals(Result_ENTRY))
			{
				resultEntry = false;
			}
			else if (resultEntry == true)
			{
				if (localName.equals(Result_CODE))
				{
					resultCdChars = false;
				}
				else if (localName.equals(Result_MESSAGE))
				{
					resultMsgChars = false;
				}
			}

		}

		public int getCode()
		{
			return this.m_code;
		}

		public String getMsg()
		{
			return this.m_msg;
		}

		/**
		 * Returns the parser's own Vector, which startDocument empties on a new parse.
		 */
		public Object getObject()
		{
			return this.userRatingList;
		}
	}

	/**
	 * Content id and rating given by the user
	 */
	public class UserRating
	{
		public String contentID;
		public float rating;

		/**
		 * Constructor to create new instance of UserRating object
		 */
		public UserRating()
		{

		}
	}
}
