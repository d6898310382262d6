/*
 * Runs GetFavoriteCommand against a LoopbackService that replies with whatever the answer field
 * holds, with the saved box STB9, an SSO cookie and a FragmentActivity as the activity context.
 * load executes the command, waits for its success or error callback, and reads STB9's favourite
 * channel numbers from MSVDatabaseAccessLayer. The first reply lists channels 505 and 506, and
 * they are stored. The second reply is an error page: the command reports a FiosError and the
 * stored numbers stay [505, 506]. stop restores the activity context and remote URL captured when
 * the instance was built, and clears the box list and the STB9 mapping.
 */
package com.pelvatix.fiosmobile.tvlisting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetFavoriteCommand;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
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

/**
 * At the start the favourite channels of the chosen set-top box are read from the box's remote
 * service into the app's database; a refusal leaves the saved ones as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class TVListingFavoriteManagerTest {

    /**
     * Captured when the instance is built, before the test replaces it, so that stop can put it
     * back.
     */
    private final FragmentActivity screenBefore = FiosTVApplication.getActivityContext();

    /**
     * The mapping type used for every read and removal of STB9's favourites.
     */
    private static final int FAVOURITES = TVLisitngUtils.getFavoriteType(5003);

    private LoopbackService remote;
    private final String remoteControl = FiosTVApplication.m_wtnRemoteControl;
    /**
     * Volatile because the server's thread reads it while the test changes it between loads.
     */
    private volatile String answer;
    private final List<Object> outcomes = new CopyOnWriteArrayList<Object>();

    @After
    public void stop() {
        remote.stop();
        FiosTVApplication.m_wtnRemoteControl = remoteControl;
        FiosTVApplication.setActivityContext(screenBefore);
        MSVDatabaseAccessLayer.getInstance().removeStbFavoriteChannelMapping("STB9", FAVOURITES);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        FiosTVApplication.allStbList.clear();
        FiosTVApplication.activeStbList.clear();
    }

    private List<Integer> load() throws InterruptedException {
        // Cleared first so that the wait sees only this run's callback and outcomes.get(0) belongs
        // to this run.
        outcomes.clear();
        new GetFavoriteCommand(null, new CommandListener() {
            @Override
            public void onCommandSuccess(Command c) {
                outcomes.add(c);
            }

            @Override
            public void onCommandError(Command c, Exception e) {
                outcomes.add(e);
            }
        }).execute();
        // The database is read only after a callback has arrived, so the numbers reflect this
        // reply.
        assertTrue(LoopbackService.idleUntil(() -> !outcomes.isEmpty()));
        List<Integer> numbers = new ArrayList<Integer>();
        for (EPGChannel channel : MSVDatabaseAccessLayer.getInstance().getFavoriteChannelListByStbId("STB9", FAVOURITES)) {
            numbers.add(channel.getNumber());
        }
        return numbers;
    }

    @Test
    public void favouritesOfTheBoxAreSavedAndARefusalKeepsThem() throws Exception {
        remote = new LoopbackService((exchange, body) -> answer);
        // The start screen is up.
        FiosTVApplication.setActivityContext(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        FiosTVApplication.m_wtnRemoteControl = remote.url("/dvr/remote");
        SettopBox box = new SettopBox(); // the account's box, as the start saved it
        box.setStbId("STB9");
        box.setModel("QIP7232");
        box.setVho("VHO3");
        box.setRegionId("91629");
        box.setDVREnabled(true);
        CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(box));
        FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
        SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc")); // signed in
        // Starts from no saved favourites, so the first load shows only what the reply holds.
        MSVDatabaseAccessLayer.getInstance().removeStbFavoriteChannelMapping("STB9", FAVOURITES);
        // Both channels are expected to be stored, whether their lt attribute is Y or N.
        answer = "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"Success\"/><favorites>"
                + "<ch num=\"505\" stationCallSign=\"NWS\" afsid=\"A505\" lt=\"Y\"/>"
                + "<ch num=\"506\" stationCallSign=\"SPT\" afsid=\"A506\" lt=\"N\"/></favorites></brewPage>";

        assertEquals("[505, 506]", load().toString());
        String request = remote.requests.get(0);
        // The request must be a POST to /dvr/remote with the getFavorites operation, and it must
        // name STB9.
        assertTrue(request, request.startsWith("POST /dvr/remote") && request.contains("<opname>getFavorites</opname>")
                && request.contains("STB9"));
        assertTrue(outcomes.get(0) instanceof GetFavoriteCommand);

        // An error page with errorcode 3 and no result element.
        answer = "<?xml version=\"1.0\"?><brewPage><errorcode>3</errorcode>"
                + "<errormsg>The set-top box is not on this account</errormsg></brewPage>";
        // The refusal must leave the two saved numbers as they were.
        assertEquals("[505, 506]", load().toString());
        assertTrue(outcomes.get(0) instanceof FiosError);
    }
}
