package com.pelvatix.fiosmobile.mm.msv;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelvatix.fiosmobile.utils.common.VODDownloadNotifications;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Started while a download notification is shown. When the user removes the app's task, the
 * ongoing download notification would outlive the app, so it is cancelled here and the service
 * stops.
 */
public class KillNotificationsService extends Service {

    private static final String CLASSTAG = KillNotificationsService.class.getSimpleName();

    /**
     * Hands the service itself to the component that binds to it.
     */
    public class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }

    private final IBinder mBinder = new KillBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MsvLog.i(CLASSTAG, "Task removed: cancelling the download notification");
        VODDownloadNotifications.getInstance().cancelNotification();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
