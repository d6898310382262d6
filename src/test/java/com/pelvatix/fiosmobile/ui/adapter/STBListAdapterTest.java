/*
 * Checks that the set-top box adapter reports the box of a row's current position when the row
 * view is reused. getView for position 0 makes a row, getView for position 1 rebinds that same
 * view, and a click on its radio area must call the listener once, with STB2 and position 1.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The set-top box list: a tap on a row's radio area picks the box that the row shows. */
@RunWith(RobolectricTestRunner.class)
public class STBListAdapterTest {

    @Test
    public void aRecycledRowPicksTheBoxItNowShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<String> picked = new ArrayList<String>();
        // The listener records each pick as id and position, so the list's string form shows every
        // call made.
        STBListAdapter adapter = new STBListAdapter(activity, (box, position) -> picked.add(box.getStbId() + " " + position));
        List<SettopBox> boxes = new ArrayList<SettopBox>();
        // Two boxes whose ids double as display names, STB1 at position 0 and STB2 at position 1.
        for (String id : new String[] {"STB1", "STB2"}) {
            SettopBox box = new SettopBox();
            box.setStbId(id);
            box.setDisplayName(id);
            boxes.add(box);
        }
        adapter.setSettopBoxList(boxes, 0);
        FrameLayout list = new FrameLayout(activity);

        // The view made for position 0 is passed back as convertView for position 1, as ListView
        // recycling would do. The click then tests the binding made for position 1.
        adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.rl_rbtnStb).performClick();
        // Exactly one pick: STB2 at position 1.
        assertEquals("[STB2 1]", picked.toString());
    }
}
