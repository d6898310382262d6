/*
 * Binds the dashboard's scheduled-recordings adapter to a RecyclerView in a bare activity, with
 * one scheduled program under a Today key. It lets layout run on the main looper and checks that
 * the first row shows the program's name while its edit check box and label are not shown.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dashboard's My Recordings card, Scheduled tab: a row shows the programme and its date; its
 * selection check box and word belong to the edit layout, which the card keeps hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardDVRScheduledListAdapterTest {

    @Test
    public void aScheduledRowShowsItsProgrammeWithoutTheEditCheckBox() {
        // visible() attaches the window. isShown is false for any view outside an attached window,
        // so without it the two last checks would not test the adapter.
        Activity activity = Robolectric.buildActivity(Activity.class).create().visible().get();
        DVRProgram harbor = new DVRProgram(DVRProgram.DVR_TYPE_SCHEDULE);
        harbor.setName("Harbor Patrol");
        harbor.setSeriesID("0");
        harbor.setStartTime(System.currentTimeMillis());
        // The adapter takes date labels mapped to their programs. Here one label holds one
        // program, whose row is the first child of the list.
        ConcurrentSkipListMap<String, List<DVRProgram>> scheduled = new ConcurrentSkipListMap<String, List<DVRProgram>>();
        scheduled.put("Today", Collections.singletonList(harbor));
        // The second constructor argument is null; the adapter gets data only through the setters
        // that follow.
        DashboardDVRScheduledListAdapter adapter = new DashboardDVRScheduledListAdapter(activity, null);
        adapter.setMaxCount(5);
        adapter.setDvrScheduleListData(scheduled);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list becomes the content after its adapter is set, and the idle runs the layout pass
        // that creates the rows.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(0);
        assertEquals("Harbor Patrol", ((TextView) row.findViewById(R.id.dvr_prog_name)).getText().toString());
        // Both the toggle and its text must be hidden outside edit mode.
        assertFalse(row.findViewById(R.id.dvr_child_toggle).isShown());
        assertFalse(row.findViewById(R.id.txt_chbx).isShown());
    }
}
