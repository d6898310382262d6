package com.vz.android.service.mira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The remote service as a client in another process reaches it: every call goes through the
 * Proxy, a Parcel and the Stub's onTransact, and answers come back on the client's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteServiceBinderTest {

    @Test
    public void registeredSessionIsAnsweredThroughTheProxy() throws Exception {
        IVzFiOSMobileRemoteService service = Robolectric.buildService(IVzFiOSMobileRemoteService.class).create().get();
        final IBinder stub = service.onBind(new Intent());
        // A binder without the local interface, as a client in another process holds it.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        IVzMobileRemoteServiceInterface mira = IVzMobileRemoteServiceInterface.Stub.asInterface(remote);
        assertFalse(mira instanceof IVzMobileRemoteServiceInterface.Stub);

        final LinkedBlockingQueue<Object[]> responses = new LinkedBlockingQueue<Object[]>();
        IVzMobileRemoteServiceCallback callback = new IVzMobileRemoteServiceCallback.Stub() {
            public void onEvent(int eType, boolean result, List eventList) {
            }

            public void onResponse(int reqId, int response, boolean result, List eventList) {
                responses.add(new Object[] {reqId, response, result});
            }
        };

        String sid = mira.iRegisterApplication("user1", "pin1", "", "PROD", "",
                new String[] {"Den"}, new String[] {"aa:bb:cc:dd:ee:ff"}, callback);
        assertNotNull(sid);
        // The boxes of the registration are stored for discovery, their ids upper-cased.
        assertEquals(Arrays.asList("AA:BB:CC:DD:EE:FF"), VzMobileRemoteSessionManager.getDataStore().getAllSTBIdFromDB());
        // The secret is stored, but not as it was given.
        String storedPin = VzMobileRemoteSessionManager.getDataStore().getAppPinFromDb();
        assertTrue(storedPin != null && !storedPin.equals("pin1"));
        assertTrue(mira.iKeepAliveApplication(sid));
        assertFalse(mira.iKeepAliveApplication("unknown"));
        assertEquals(-1, mira.iTKeypadControl("unknown", "Den", 1));

        // No set-top box is connected: the worker answers the key with 204 on the callback.
        int reqId = mira.iTSendRemoteControlCommand(sid, "Den", (byte) 1);
        assertTrue(reqId > 0);
        Object[] response = responses.poll(10, TimeUnit.SECONDS);
        assertNotNull(response);
        assertEquals(Arrays.asList(reqId, 204, false), Arrays.asList(response));

        // The same user keeps the stored boxes; another user's boxes replace them.
        assertNotNull(mira.iRegisterApplication("user1", "pin1", "", "PROD", "",
                new String[] {"Attic"}, new String[] {"11:22"}, callback));
        assertEquals(Arrays.asList("AA:BB:CC:DD:EE:FF"), VzMobileRemoteSessionManager.getDataStore().getAllSTBIdFromDB());
        assertNotNull(mira.iRegisterApplication("user2", "pin2", "", "PROD", "",
                new String[] {"Attic"}, new String[] {"11:22"}, callback));
        assertEquals(Arrays.asList("11:22"), VzMobileRemoteSessionManager.getDataStore().getAllSTBIdFromDB());

        assertTrue(mira.iUnregisterApplication(sid));
        assertFalse(mira.iKeepAliveApplication(sid));
    }
}
