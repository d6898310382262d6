package com.pelvatix.fiosmobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each screen that comes up asks for the permissions the app runs on, one at a time; a user who
 * refuses one is told why the app needs it, and the app closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    @Test
    public void refusedPermissionIsExplainedAndTheAppCloses() throws Exception {
        // No request of an earlier screen is still waiting for its answer.
        ReflectionHelpers.setStaticField(PermissionsManager.class, "PERMISSION_LOCK", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();

        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, ask.requestedPermissions[0]);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        DialogFragment[] alert = new DialogFragment[1];
        assertTrue(LoopbackService.idleUntil(() -> (alert[0] = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("FiOSDialogFragment1")) != null));
        assertTrue(PermissionsManager.isLocked());

        alert[0].getDialog().findViewById(R.id.negativeButton).performClick();
        LoopbackService.idleUntil(() -> home.isFinishing());
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(!PermissionsManager.isLocked());
    }

    @Test
    public void requestInterruptedWithoutAnAnswerLeavesTheAppRunning() throws Exception {
        ReflectionHelpers.setStaticField(PermissionsManager.class, "PERMISSION_LOCK", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();

        // The platform answers an interrupted request with no results; the next resume asks again.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(ask.requestCode, new String[0], new int[0]);
        assertTrue(!PermissionsManager.isLocked());
        assertTrue(!home.isFinishing());
    }
}
