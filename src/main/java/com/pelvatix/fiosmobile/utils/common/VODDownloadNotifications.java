/*
 * Shows one system notification for a video download and updates it as the download goes on. The
 * shared instance keeps one NotificationCompat.Builder and one notification ID, so
 * createNotification() must run first to set the title, ongoing flag, icon and tap action. Later
 * progress, completion and error calls change only the text, progress bar or icon on that same
 * builder and repost it, replacing the earlier notification. cancelNotification() removes it, and
 * createNotification() also binds and starts KillNotificationsService.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.mm.msv.KillNotificationsService;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.DownloadNotificationHelperActivity;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class VODDownloadNotifications {
    private final static String CLASSTAG = VODDownloadNotifications.class.getSimpleName();
    private static VODDownloadNotifications thisInstance = null;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Every notify and cancel uses this one ID, so only one download notification shows at a time
     * and a new product's notification replaces the old one.
     */
    private int notificationID = 100; // Sets an ID for the notification
    private Context context;
    private MyLibraryProduct downloadingProduct = null;
    /**
     * Once the bind made in createNotification() connects, the service is also started, so it
     * stays running after being unbound instead of living only while bound.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            KillNotificationsService.KillBinder killBinder = (KillNotificationsService.KillBinder) binder;
            killBinder.service.startService(new Intent(context, KillNotificationsService.class));
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MsvLog.i(CLASSTAG, "onServiceDisconnected");
        }
    };
    private VODDownloadNotifications() {
        context = FiosTVApplication.getAppContext();
        mBuilder =
                new NotificationCompat.Builder(context);
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static VODDownloadNotifications getInstance() {
        if (thisInstance == null) {
            thisInstance = new VODDownloadNotifications();
        }
        return thisInstance;
    }

    public void showProgressNotification(int incr, String status) {
        // Progress is out of 100, so incr is a percentage; the text is incr joined to status, e.g.
        // 40 and "% downloaded" give "40% downloaded".
        mBuilder.setProgress(100, incr, false);
        mBuilder.setContentText(incr + status);
        mNotificationManager.notify(notificationID, mBuilder.build());
    }

    public void showDownloadCompleteNotification() {
        MsvLog.i(CLASSTAG, "Download Completed");
        // On devices AppUtils.isKindleTablet() does not report, the notification becomes
        // dismissible and setProgress(0, 0, false) removes the bar; on the others both stay as
        // they were.
        if (!AppUtils.isKindleTablet()) {
            mBuilder.setOngoing(false);
            mBuilder.setProgress(0, 0, false);
        }
        mBuilder.setContentText(context.getResources().getString(R.string.IDS_DOWNLOAD_COMPLETED));
        mNotificationManager.notify(notificationID, mBuilder.build());
    }

    public MyLibraryProduct getDownloadingProduct() {
        return downloadingProduct;
    }

    public void createNotification(MyLibraryProduct product) {
        MsvLog.i(CLASSTAG, "Notification Created");
        downloadingProduct = product;

        // The bind happens even when product is null, though then nothing is posted.
        context.bindService(new Intent(context, KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
        if (downloadingProduct != null) {
            mBuilder.setContentTitle(downloadingProduct.getTitle());
            mBuilder.setOngoing(true);

            // Below API 21 the app icon is used; from 21 on a separate notification icon is used,
            // tinted with the action bar color.
            if (Build.VERSION.SDK_INT < 21) {
                mBuilder.setSmallIcon(R.drawable.app_icon);
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_notification);
                mBuilder.setColor(context.getResources().getColor(R.color.action_bar));
            }
            // Creates the PendingIntent
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Puts the parent activities declared for MovieDetailsActivity under the helper
            // activity, so going back after a tap leads into the app.
            stackBuilder.addParentStack(MovieDetailsActivity.class);
            Intent intent = new Intent(context, DownloadNotificationHelperActivity.class);
            intent.putExtra(Constants.MY_LIBRARY_PRODUCT, downloadingProduct);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent and
            // replaces its extras, so a tap carries the latest product.
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(pendingIntent);
            mNotificationManager.notify(notificationID, mBuilder.build());
        }
    }

    public void cancelNotification() {
        MsvLog.i(CLASSTAG, "Notification Deleted");
        mNotificationManager.cancel(notificationID);
    }

    public void showErrorMessage(String errMsg) {
        MsvLog.i(CLASSTAG, "Notification Error " + errMsg);
        // Only the text and icon change; the ongoing flag and progress bar stay as last set.
        mBuilder.setContentText(errMsg);
        if (Build.VERSION.SDK_INT < 21) {
            mBuilder.setSmallIcon(R.drawable.app_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_notification);
            mBuilder.setColor(context.getResources().getColor(R.color.action_bar));
        }
        mNotificationManager.notify(notificationID, mBuilder.build());
    }


}
