/*
 * Inserts one downloaded recording into the VMS download database and opens the offline library.
 * It checks that the Mobile list shows the recording and that its play icon starts the player with
 * the file name. The @After step deletes the row by file name, so the database does not carry it
 * into later tests.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.telvinex.player.VODPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline library: a recording downloaded to the phone is listed under Mobile and plays from
 * its file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedDataActivityTest {

    @After
    public void forget() {
        // Deletes by the same file name the test inserted.
        VMSDatabaseQueryManager.getInstance().deleteProgramFromDatabase("news.ts");
    }

    @Test
    public void listsTheDownloadedRecordingAndPlaysItsFile() {
        DVRProgram program = new DVRProgram(2);
        program.setFiosId("F1");
        program.setName("Evening News");
        program.setChannelName("NWS");
        program.setVMSDownloadFileName("news.ts");
        program.setVMSContentDownloadStatus(4); // downloaded
        // The row is inserted before the screen is built, so the list the screen shows already
        // contains it.
        VMSDatabaseQueryManager.getInstance().insertDownloadingProgram(program);

        DownloadedDataActivity offline = Robolectric.buildActivity(DownloadedDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadedDataActivity.class)).setup().get();

        ListView mobile = (ListView) offline.findViewById(R.id.synced__list_view);
        // The status header, the "on mobile" heading, then the recording.
        assertEquals(3, mobile.getAdapter().getCount());
        // Position 2 is the recording; getView builds the row straight from the adapter, without
        // laying out the list.
        View row = mobile.getAdapter().getView(2, null, mobile);
        assertEquals("Evening News", ((TextView) row.findViewById(R.id.dvr_prog_name)).getText().toString());

        row.findViewById(R.id.dvr_play_icon).performClick();
        // Recorded starts are popped in order until one with a component is found.
        Intent play = shadowOf(offline).getNextStartedActivity();
        while (play.getComponent() == null) { // the permission request of the resume
            play = shadowOf(offline).getNextStartedActivity();
        }
        assertEquals(VODPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the bare file name under dvrDownloadedURL.
        assertEquals("news.ts", play.getStringExtra("dvrDownloadedURL"));
    }
}
