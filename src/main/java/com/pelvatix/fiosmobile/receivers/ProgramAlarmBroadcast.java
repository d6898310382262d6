/*
 * Posts a program reminder when the alarm fires. The title, channel and start time come from the
 * intent extras and are laid out in a custom RemoteViews, and tapping the notification broadcasts
 * ACTION_LAUNCH.
 */
package com.pelvatix.fiosmobile.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.util.Calendar;

/**
 * Reminder Alarm Broadcast receiver
 * 
 * 
 */
public class ProgramAlarmBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String strTitle = intent.getStringExtra("Title");
		String strChannel = intent.getStringExtra("Channel");
		long time = intent.getLongExtra("Time", 0);
		Calendar reminderTime = CommonUtils.GetSTBTime(0);
		String strTime = "";
		// Only the calendar object from GetSTBTime is reused; its time is replaced by the Time
		// extra, so a missing extra gives epoch zero.
		reminderTime.setTimeInMillis(time);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.drawable.app_icon);
		RemoteViews contentView = new RemoteViews("com.pelvatix.fiosmobile", R.layout.notification);
		contentView.setImageViewResource(R.id.notification_icon, R.drawable.app_icon);
		contentView.setTextViewText(R.id.prog_title, strTitle);
		// For a start at 19:05 this reads "Starting at 7:05 pm on " followed by the channel.
		strTime = "Starting at " + String.format("%tl:%tM %tp", reminderTime, reminderTime, reminderTime) + " on " + strChannel;
		contentView.setTextViewText(R.id.prog_desc, strTime);
		builder.setTicker(strTitle, contentView);
		builder.setContent(contentView);
		builder.setAutoCancel(true);
		Intent controlInt = new Intent("com.pelvatix.fiosmobile.ACTION_LAUNCH");
		PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, controlInt, 1);
		builder.setContentIntent(pendingintent);
		NotificationManager notiM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Using the app name resource as a fixed id makes each new reminder replace the previous
		// one rather than stack with it.
		notiM.notify(R.string.app_name, builder.build());

	}

}
