/*
 * Drives TVListingContextMenuManager on a HomeActivity opened to the HLP fragment, with one saved
 * set-top box STB1, an SSO cookie, and m_wtnRemoteControl pointed at a LoopbackService that gives
 * every request the same success page. open and choose find the option list in the latest
 * Robolectric dialog and read or click its rows by text, while the command listener stores each
 * favourite command's result Bundle or exception in outcomes. The test adds the channel and checks
 * the request, reopens the menu to find the delete option, deletes, and reopens it to find the add
 * option again. stop undoes the box lists, the remote URL and the STB1 favourite mapping so that
 * later tests start without them.
 */
package com.pelvatix.fiosmobile.tvlisting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.sso.SsoPersistance;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The guide's menu for a programme offers its details and the channel's favourite toggle; the
 * toggle adds the channel at the DVR remote-control server for the set-top box, and the menu then
 * offers to delete it, which deletes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class TVListingContextMenuManagerTest {

    private LoopbackService remote;
    /**
     * A copy-on-write list, so the listener's adds and the test's polling reads do not conflict
     * whichever thread delivers the callback.
     */
    private final List<Object> outcomes = new CopyOnWriteArrayList<Object>();

    @After
    public void stop() {
        remote.stop();
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
        FiosTVApplication.m_wtnRemoteControl = null;
        // Removes the mapping of type 1 that the add wrote, in case the delete step never ran.
        MSVDatabaseAccessLayer.getInstance().removeStbFavoriteChannelMapping("STB1", 1);
    }

    /** Opens the menu of the programme and returns its options. */
    private List<String> open(TVListingContextMenuManager menu) {
        menu.show(0);
        // The latest dialog is the one that show just opened, so the rows read here belong to this
        // menu.
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.context_menu_list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            texts.add(((TVListingContextMenu) options.getAdapter().getItem(i)).getText());
        }
        return texts;
    }

    /**
     * Clicks every row whose text equals the option; if none matches nothing is clicked, and the
     * following idleUntil assertion fails.
     */
    private void choose(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(R.id.context_menu_list);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(((TVListingContextMenu) options.getAdapter().getItem(i)).getText())) {
                // Clicks with a null view, and with the row index as both position and id.
                options.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void favouriteToggleAddsThenDeletesTheChannel() throws Exception {
        // Clears any mapping left by an earlier run, because an existing favourite would make the
        // menu offer delete instead of add.
        MSVDatabaseAccessLayer.getInstance().removeStbFavoriteChannelMapping("STB1", 1);
        SettopBox box = new SettopBox();
        box.setStbId("STB1");
        box.setModel("QIP7232");
        box.setRegionId("91629");
        box.setVho("VHO3");
        box.setDVREnabled(true);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(box));
        // Loads the saved list into the profile and selects STB1, the id that the request must
        // carry in stbId.
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        FiosTVApplication.getInstance().getUserProfile().setStbId("STB1");
        // A saved SSO cookie, as a signed-in account would have.
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
        // Result code 0 for every request, so both the add and the delete are answered as
        // successes.
        remote = new LoopbackService((exchange, body) ->
                "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"Success\"/></brewPage>");
        FiosTVApplication.m_wtnRemoteControl = remote.url("/dvr/remote");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(FiosTVApplication.getAppContext(),
                HomeActivity.class).putExtra("deep_link", true).putExtra("fragment_name", "HLP")).setup().get();
        // The airing starts one hour from now (3 600 000 ms) and ends half an hour later (5 400
        // 000 ms); its service id A505 is what the request must name.
        Program airing = new Program();
        airing.setChannelNumber(505);
        airing.setChName("NWS");
        airing.setName("Late News");
        airing.setActualServiceId("A505");
        airing.setStartTime(System.currentTimeMillis() + 3600000L);
        airing.setEndTime(System.currentTimeMillis() + 5400000L);
        FiosTVApplication.getInstance().setProgram(airing);
        TVListingContextMenuManager menu = TVListingContextMenuManager.getInstance(home);
        menu.setCommandListener(new CommandListener() {
            @Override
            public void onCommandSuccess(Command c) {
                // On success the message data is a Bundle; the assertions expect favorite_action
                // true after the add and false after the delete.
                outcomes.add(((TvListingFavoriteTaskCmd) c).getMessage().getData());
            }

            @Override
            public void onCommandError(Command c, Exception e) {
                outcomes.add(e);
            }
        });
        String add = home.getString(R.string.add_to_favorites_1);
        String delete = home.getString(R.string.delete_favorites_1);

        List<String> options = open(menu);
        // The option list is the assertion's message, so a failure shows what the menu offered.
        assertTrue(options.toString(), options.contains(home.getString(R.string.details)) && options.contains(add));
        choose(add);
        assertTrue(LoopbackService.idleUntil(() -> outcomes.size() == 1));
        assertTrue(((Bundle) outcomes.get(0)).getBoolean("favorite_action"));
        String request = remote.requests.get(0);
        assertTrue(request, request.contains("<opname>addFavorite</opname>") && request.contains("<stbId>STB1</stbId>")
                && request.contains("<serviceId>A505</serviceId>"));

        // After the add the reopened menu must offer delete; after the delete it must offer add
        // again.
        assertTrue(open(menu).contains(delete));
        choose(delete);
        assertTrue(LoopbackService.idleUntil(() -> outcomes.size() == 2));
        assertFalse(((Bundle) outcomes.get(1)).getBoolean("favorite_action"));
        assertTrue(remote.requests.get(1).contains("<opname>deleteFavorite</opname>"));
        assertTrue(open(menu).contains(add));
        // Exactly two requests, so opening the menu three times sends nothing to the server.
        assertEquals(2, remote.requests.size());
    }
}
