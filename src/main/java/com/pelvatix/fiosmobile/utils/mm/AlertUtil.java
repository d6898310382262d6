package com.pelvatix.fiosmobile.utils.mm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * AlertUtil displays information to the users by showing them in a dialog.
 *
 */
public class AlertUtil {
    /**
     * Codes from here to ERROR_GENERAL are mapped to messages by showAlert(int, Context, boolean);
     * it shows the FM0126 error text for ERROR_GENERAL and for any code it does not list.
     */
    public static final int ERROR_AIRPLANE_MODE_ON = 291;
    public static final int ERROR_UNKNOWN_HOST = 300;
    public static final int ERROR_TIMEOUT = 408;
    public static final int ERROR_SERVICE_UNAVAILABLE = 503;
    public static final int ERROR_GENERAL = 598;

    public static final String ERROR_ALREADY_PURCHASED = "5036";

    /**
     * Value (2051) of Storage error occurred.
     */
    public static final int STORAGE_READ_ERROR = 2051;
    /**
     * Value (2322) of Storage error occurred.
     */
    public static final int STORAGE_SPACE_ERROR = 2322;
    /**
     * Value (2323) of Storage error occurred.
     */
    public static final int STORAGE_WRITE_ERROR = 2323;

	/**
	 *  The Device Transfer Error Code
	 */
    public static final int DEVICE_TRANSFER_FAILED = 258;
	/**
	 *  The Image Rotation Error Code
	 */
    public static final int IMAGE_ROTATE_FAILED = 2083;
    /**
     * Value (1351) of Network error occurred.
     */
    public static final int NETWORK_ERROR = 1351;
    /**
     * Value (1352) of Unknown error occurred.
     */
    public static final int UNKNOWN_ERROR = 1352;

    /** The Constant INTERNET_UNAVAILABLE. */
    public static final int INTERNET_UNAVAILABLE = 1360;
    /**
     * Value (1347) of empty list error occurred.
     */
    public static final int EMPTY_LIST = 1347;

    /**
     * User signed in; no dialog is shown for it.
     */
    public static final int SIGN_IN_SUCCESS = 1349;

    /**
     * End of queue during queue continues play.
     */
    public static final int END_OF_QUEUE = 2052;

    public static final int MOVIE_UNAVAILABLE = 1937;

    public static final int RENT_ERROR = 31045;

    public static final int PURCHASE_ERROR = 1940;

    public static final int MEDIA_UNAVAILABLE_FOR_PURCHASE = 1938;

    public static final int ERROR_LICENSE_ALREADY_DELIVERED = 2037;

    public static final int FEEDBACK_SENT = 2069;

    public static final int ERROR_LICENSE_INSUFFICENT_PARAMETERS = 2016;

    public static final int FEEDBACK_ERROR = 2098;

    public static final int ERROR_LICENSE_RENTAL_EXHAUSTED = 2038;

    public static final int NO_SPACE_TO_DOWNLOAD = 2050;

    public static final int ERROR_LICENSE_BLACKOUTPERIOD = 2052;

    public static final int NO_TRACKS_FOUND = 2049;

    public static final int QUEUE_UPLOAD_MESSAGE = 2080;

    public static final int CLEAR_CACHE_SUCCESS = 2070;

    public static final int HIGH_BIT_RATE_WARNING = 2071;

    public static final int DATAUSAGE_WARNING = 2072;

    public static final int WIFI_ONLY_WARNING = 2073;

    public static final int CURRENTLY_PLAYING = 2053;//You cannot remove the currently playing item.

    public static final int VIDEO_UNAVAILABLE = 2097;//This video is not available for your device.
    
    public static final int VIDEO_NOT_FOUND = 2096;//No videos found in playlist.

    public static final int FILE_SAVE_FAILURE = 2087;//Error saving photo to phone.

    public static final int FILE_SAVED = 2085;//File saved.

    public static final int FILE_ALREADY_EXISTS = 2086;//This file already exists.

    public static final int EXT_STORAGE_UNAVAILABLE = 2084;//No external storage is available.

    public static final int PHOTO_NOT_FOUND = 2082;//No photos found in album.
    
    public static final int EMPTY_PHOTO_ALBUM = 2081;//No photo albums found.

    public static final int EMPTY_VIDEO_ALBUMS = 2089;//No video albums found.

    public static final int EMPTY_MUSIC_ALBUM = 2048;//No music albums found.

    public static final int UPLOAD_ERROR = 2088;//upload error.

    public static final int FILE_NAME_ERROR = 2099;//file name error.

    public static final int FILE_SETTING_ERROR = 2100;//file setting error.

    public static final int FILE_SHARE_ERROR = 2101;//file share error.
    
    public static final String PRODUCT_NOT_IN_PURCHASE_LIST = "0x800";
  
    public static final String DRM_NOT_AVAILABLE = "0x790";
    
    public static final String ALREADY_CHOSEN_WATCH_LATER = "0x789";
    
    public static final String PREVIEW_UNAVAILABLE = "0x793";
    
    public static final String DOWNLOAD_QUEUE_PURCHASE_ERROR = "0x795";
    
    public static final String DOWNLOAD_QUEUE_FULL = "0x796";
    
    public static final String DOWNLOAD_QUEUE_SDCARD_ERROR = "0x797";
    
    public static final String CANNOT_CHANGE_WATCH_NOW = "0x798";
    
    public static final String WATCH_LATER_LOCKED_AND_EXPIRED = "0x799";
    
    public static final String RENTAL_WATCH_LATER_STREAMING_NOT_AVAILABLE = "0x801";
    
    /**
     * State for the dialog this instance shows. Each showDialog call overwrites mContext and
     * mExitOnClose, so the most recent alert decides what the close handler does. mListner is
     * assigned by the public showDialog that takes a listener and cleared by the other showDialog
     * methods. While set, it is called on close and takes precedence over exitOnClose.
     */
    private DialogInterface.OnClickListener mListner = null;
    private Context mContext = null;
    private boolean mExitOnClose = false;

  /**
   * Show alert and exit.
   * 
   * @param message
   *          Error message to show.
   * @param c
   *          the {@link android.content.Context} the dialog is shown in.
   */
  public void showAlertAndExit(String message, Context c) {
    // Passing true makes closing the dialog finish the context, but only when it is an Activity
    // and no listener has been set.
    showDialog(message, c, true);
  }

  /**
   * Show alert.
   * 
   * @param message
   *          Error message to show.
   * @param c
   *          the {@link android.content.Context} the dialog is shown in.
   */
  public void showAlert(String message, Context c) {      
      showDialog(message, c, false);
  }
  /**
   * Show alert.
   * 
   * @param message
   *          Error message to show.
   * @param title
   *           title to display          
   * @param c
   *          the {@link android.content.Context} the dialog is shown in.
   */
  public void showAlert(String message,String title, Context c) {      
      showDialog(message,title, c, false);
  }
  
  public void showAlert(String message, Context c, boolean exitOnClose) {
      showDialog(message, c, exitOnClose);
  }
  public void showAlert(String message,String title, Context c, boolean exitOnClose,int drawableID) {
      showDialog(message,title, c,exitOnClose,drawableID);
  }

  /**
   * Any exception from message lookup or display is caught and dropped, so this overload never
   * throws; a failure just means no dialog.
   */
  public void showAlert(int code, Context c) {
    try {
      showAlert(code, c, false);
    } catch (Exception e) {

    }
  }

  /**
   * Receives the button result of dialogs shown through showFiOSDialog. With a null Handler,
   * onReceiveResult runs on the thread that sends the result rather than being posted.
   */
  private ResultReceiver resultReceiver = new ResultReceiver(null) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
          // resultData must not be null. A missing "dialogId" key reads as 0, which matches
          // neither branch, so nothing happens.
          int dialogID = resultData.getInt("dialogId");
          switch (resultCode) {
          // Result codes 101 and 104 are handled the same way; any other code is ignored.
          case 101:
          case 104:
              // showFiOSDialog always uses dialog id 1; id 16 gets identical handling.
              if (1 == dialogID) {
                  
                  // Finishing happens only when exit was requested and no listener is set. A
                  // listener, if present, is called instead, with a null dialog and which set to
                  // 0.
                  if (mExitOnClose && mListner == null) {
                      // A context that is not an Activity cannot be finished, so exitOnClose has
                      // no effect for it.
                      if (mContext instanceof Activity) {
                          ((Activity) mContext).finish();
                      }
                  } else {
                      if (mListner != null) {
                          mListner.onClick(null, 0);
                      }
                  }
              } else if (16 == dialogID) {
                 
                  if (mExitOnClose && mListner == null) {
                      if (mContext instanceof Activity) {
                          ((Activity) mContext).finish();
                      }
                  } else {
                      if (mListner != null) {
                          mListner.onClick(null, 0);
                      }
                  }
              }
              break;
          default:
              break;
          }
      }
  };

  /**
   * Codes not listed fall through to the generic FM0126 message, as ERROR_GENERAL does; only
   * SIGN_IN_SUCCESS shows no dialog.
   */
  public void showAlert(int code, Context context, boolean exitOnClose) {

    switch (code) {

      case ERROR_UNKNOWN_HOST:
        showDialog(context.getString(R.string.webutils_unknown_host), context, exitOnClose);
        break;
      case ERROR_GENERAL:
        // AppUtils.getErrorObject must return an error object for "FM0126", or this line throws.
        showDialog(AppUtils.getErrorObject("FM0126").getErrorMessage(),
            context, exitOnClose);
        break;
      case ERROR_TIMEOUT:
        showDialog(AppUtils.getNetworkTimeoutErrorMessage(), context, exitOnClose);
        break;
      case ERROR_SERVICE_UNAVAILABLE:
        showDialog(context.getString(R.string.webutils_service_unavailable), context,
            exitOnClose);
        break;
      case ERROR_AIRPLANE_MODE_ON:
        showDialog(context.getString(R.string.airplane_on_message), context, exitOnClose);
        break;
      case NETWORK_ERROR:
        showDialog(context.getString(R.string.networkerror), context, exitOnClose);
        break;
      case UNKNOWN_ERROR:
        showDialog(context.getString(R.string.unknownerror), context, exitOnClose);
        break;
      case SIGN_IN_SUCCESS:
        break;
      case EMPTY_LIST:
        showDialog(context.getString(R.string.list_empty), context, exitOnClose);
        break;
      case INTERNET_UNAVAILABLE:
        showDialog(context.getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE), context, exitOnClose);
        break;
      case FEEDBACK_SENT:
        showDialog("Thank you for your feedback.  We appreciate your comments and will use them to enhance your Verizon Media Manager experience.  Please visit help at Verizon FIOSTV Central to find updates based on your feedback.", context, exitOnClose);
    	
        break;
      default:
        showDialog(AppUtils.getErrorObject("FM0126").getErrorMessage(),
            context, exitOnClose);
        break;
    }
  }
  
  public void showMSVAlert(int errorCode, Activity a) {
      showMSVAlert(errorCode, a,false);
  }
  public void showMSVAlertHex(String errorCode, Activity a) {
      showMSVAlertHex(errorCode, a,false);
  }

  public void showMSVAlert(int errorCode, Activity a, boolean exitOnClose) {
      // The int code becomes its decimal string as the lookup key, e.g. 2016 becomes "2016". The
      // message shown includes the error code, and the title comes from the same error object.
      FiosError error = AppUtils.getErrorObject("" + errorCode);
      String errorMsg = error.getErrorMessageWithErrorCode();
      String errortitle = error.getErrorTitle();
      showDialog(errorMsg, errortitle, a, exitOnClose);
  }
  /**
   * The key is passed unchanged, so string codes such as "0x790" are looked up as written.
   */
  public void showMSVAlertHex(String errorCode, Activity a, boolean exitOnClose) {
      FiosError error = AppUtils.getErrorObject(errorCode);
      String errorMsg = error.getErrorMessageWithErrorCode();
      String errortitle = error.getErrorTitle();
      showDialog(errorMsg, errortitle, a, exitOnClose);
  }

  public void showMMOLAlert(int code, Activity a) {
    showMMOLAlert(code, a, false);
  }

  /**
   * Unlike showAlert(int, ...), codes not listed here show nothing; there is no generic fallback.
   */
  public void showMMOLAlert(int code, Activity context, boolean exitOnClose) {
    switch (code) {

      // Several messages in this switch are literal English text rather than string resources.
      case NO_SPACE_TO_DOWNLOAD:
          showDialog("No space left on your device to downlaod your requested items.", context, exitOnClose);
          break;
      case STORAGE_READ_ERROR:
          showDialog(context.getString(R.string.storagereaderror), context, exitOnClose);
          break;
      case STORAGE_SPACE_ERROR:
          showDialog(context.getString(R.string.storagespaceerror), context, exitOnClose);
          break;
      case STORAGE_WRITE_ERROR:
          showDialog(context.getString(R.string.storagewriteerror), context, exitOnClose);
          break;
      case IMAGE_ROTATE_FAILED:
          showDialog("Couldn't rotate image. ", context, exitOnClose);
          break;
      case END_OF_QUEUE:
          showDialog(context.getString(R.string.endofqueue), context, exitOnClose);
          break;
      case QUEUE_UPLOAD_MESSAGE:
          showDialog(context.getString(R.string.queue_uploadmsg), context, exitOnClose);
          break;
    case EMPTY_PHOTO_ALBUM:
          showDialog("No photo albums found", context, exitOnClose);
          break;
    case EMPTY_VIDEO_ALBUMS:
          showDialog("No video albums found", context, exitOnClose);
          break;
    case EMPTY_MUSIC_ALBUM:
          showDialog("No music albums found.", context, exitOnClose);
          break;      
    case PHOTO_NOT_FOUND:
	    showDialog("No photos found in album", context, exitOnClose);
	    break;
    case FILE_NAME_ERROR:
        showDialog(context.getString(R.string.filenameerror), context, exitOnClose);
        break;
    case FILE_SETTING_ERROR:
        showDialog("There was an error setting the file as requested.", context, exitOnClose);
        break;
    case FILE_SHARE_ERROR:
        showDialog("There was an error sharing the file.", context, exitOnClose);
        break;
      case CLEAR_CACHE_SUCCESS:
        showDialog(context.getString(R.string.clear_cache_success_message), context, exitOnClose);
    	  
        break;
      case HIGH_BIT_RATE_WARNING:
        showDialog(context.getString(R.string.hightbitrate_warning), context, exitOnClose);
        break;
      case DATAUSAGE_WARNING:
        showDialog(context.getString(R.string.userpreference_warning_data_usage), context, exitOnClose);
        break;
      case WIFI_ONLY_WARNING:
        showDialog(context.getString(R.string.userpreference_warning_wifi_only), context, exitOnClose);
        break;
      case NO_TRACKS_FOUND:
          showDialog("No tracks found in playlist.", context, exitOnClose);
          
          break;
      case CURRENTLY_PLAYING:
          showDialog("You cannot remove the currently playing item", context, exitOnClose);
          
          break;
      case VIDEO_NOT_FOUND:
          showDialog("No videos found in playlist", context, exitOnClose);
          break;
      case VIDEO_UNAVAILABLE:
          showDialog("This video is not available for your device", context, exitOnClose);
          break;
      case FILE_SAVED:
          showDialog("File saved.", context, exitOnClose);
          break;
      case FILE_SAVE_FAILURE:
          showDialog("Error saving photo to phone", context, exitOnClose);
          break;
      case FILE_ALREADY_EXISTS:
          showDialog("This file already exists.", context, exitOnClose);
          break;
      case EXT_STORAGE_UNAVAILABLE:
	    showDialog("No external storage is available.", context, exitOnClose);
	    break;
      default:
        break;
    }
  }

    /**
     * Show the Alert Dialog.
     * 
     * @param msg Message
     * @param c    Context
     * @param exitOnClose exit
     */
    private void showDialog(String msg, Context c, boolean exitOnClose) {
        // A null title is passed on to the dialog.
        showDialog(msg, null, c, exitOnClose);
    }
    /**
     * Show the Alert Dialog.
     * 
     * @param msg Message
     * @param title  title to display
     * @param c    Context
     * @param exitOnClose exit
     */
    private void showDialog(String msg,String title, Context c, boolean exitOnClose) {
        // Stored for resultReceiver. mContext must be set before showFiOSDialog, which reads it.
        mContext = c;       
        mExitOnClose = exitOnClose;
        mListner = null;
        showFiOSDialog(msg,title,0);
    }
    private void showDialog(String msg,String title, Context c, boolean exitOnClose,int drawbaleID) {
        mContext = c;       
        mExitOnClose = exitOnClose;
        mListner = null;
        showFiOSDialog(msg,title,drawbaleID);
    }

    /**
     * Show the Alert Dialog.
     * 
     * @param msg
     *          Message
     * @param activity
     *          Activity
     */
    public void showDialog(String msg, String title, Activity activity, DialogInterface.OnClickListener listener) {
        // exitOnClose is forced to false here, so the listener alone decides what happens on
        // close.
        mContext = activity;
        mExitOnClose = false;
        mListner = listener;
        showFiOSDialog(msg, title, 0);
    }

    

    /**
     *  Shows a single-button alert dialog, dismissing any one already visible.
     * @param message message
     * @param title title
     * @param drawbaleID drawable to show, 0 for none
     */
    private void showFiOSDialog(String message, String title, int drawbaleID) {
        // Only one alert with id 1 is kept. A visible one is dismissed first so the new message
        // replaces it, and resultReceiver reacts only to ids 1 and 16.
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }
        // Single "OK" button; the result is delivered to resultReceiver.
        CommonUtils.showFiOSAlertDialog(1, resultReceiver,
                        title, message, drawbaleID,
                        "OK", null, null,
                        true, true, mContext);
    }

    /**
     * Get the Alert dialog layout
     * @param ctx value for context
     * @param msg message to display
     * @return View view returns dialog view
     */
    public static View getDialogView(Context ctx, String msg) {

        View dView = null;
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // Inflated with a null parent, so layout parameters on the layout's root are ignored until
        // the caller attaches the view.
        dView = layoutInflater.inflate(R.layout.msv_alert_dlg, null);
        TextView tv = (TextView) dView.findViewById(R.id.msv_dlg_msg);
        tv.setText(msg);

        return dView;
    }

    /**
     * Get the Alert dialog layout with list items
     * @param ctx value for context
     * @param msg message to display
     * @return View view returns list view
     */
    public static View getDialogListView(Context ctx, String[] msg) {

        View dView = null;
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        dView = layoutInflater.inflate(R.layout.alert_list_layout, null);
        ListView listView = (ListView) dView.findViewById(R.id.list);
        // One simple_list_item_1 row per string, in array order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, msg);
        listView.setAdapter(adapter);

        return dView;
    }
}
