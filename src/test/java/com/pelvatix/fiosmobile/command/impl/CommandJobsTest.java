/*
 * Three tests feed a command's response listener a JSON answer directly, with no network, then
 * idle the main looper until the shared CommandListener records a report and check the model the
 * command built from it. Each report is kept in calls as a pair of the command and its exception,
 * with null for success. The first test runs a command that fails at once and checks that it
 * reports exactly once per run and not at all once its listener is cleared. The last test only
 * checks the start of the query string a suggestion search builds.
 */
package com.pelvatix.fiosmobile.command.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Content;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Commands report to their listener under the name of their own class, and the responses of the
 * "more show times", concurrent streaming and provisioned info services are read into their models.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandJobsTest {

    /**
     * Index 0 of each entry is the reporting command, index 1 the exception or null on success.
     */
    private final List<Object[]> calls = new ArrayList<Object[]>();

    private final CommandListener listener = new CommandListener() {
        @Override
        public void onCommandSuccess(Command command) {
            calls.add(new Object[] {command, null});
        }

        @Override
        public void onCommandError(Command command, Exception exception) {
            calls.add(new Object[] {command, exception});
        }
    };

    /**
     * Polls at most 500 times, idling the main looper and then sleeping 10 ms, so it waits about
     * five seconds at most and returns as soon as one report is in; on time out it returns quietly
     * and the following calls.get(0) fails the test instead.
     */
    private void waitForCall() throws InterruptedException {
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void commandIsNamedAfterItsOwnClassAndReportsOnceToItsListener() {
        // No on-demand service address in the master config: the movie list fails at once.
        Command command = new GetODMovieListCmd("cat-1", 1, listener, null, null);
        // The name is the bare class name, without its package.
        assertEquals("GetODMovieListCmd", command.getCommandName());

        command.execute();
        assertEquals(1, calls.size());
        assertSame(command, calls.get(0)[0]);
        assertEquals(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL,
                ((FiOSServiceException) calls.get(0)[1]).getErrorType());

        // With the listener cleared a second run still executes but reports to no one, so calls
        // stays at one entry.
        command.setListener(null);
        command.execute();
        assertEquals(1, calls.size());
    }

    @Test
    public void moreShowTimesAreReadFromFutureAiringInfo() throws Exception {
        GetMoreShowTimesListCmd command = new GetMoreShowTimesListCmd("F1", "S1", listener, false, "FS1");
        // Each field of the content entry comes back through the Content getter of the same name.
        command.responseListener.onSuccess("{\"FutureAiringInfo\":{\"content\":[{\"title\":\"News\","
                + "\"episodeTitle\":\"Late\",\"fiosId\":\"F2\",\"fiosServiceId\":\"FS2\",\"actualFiosServiceId\":\"A2\","
                + "\"channelNumber\":\"505\",\"channelName\":\"NWS\",\"startTime\":\"2024-03-05 20:00:00\","
                + "\"endTime\":\"2024-03-05 20:30:00\",\"seriesID\":\"SER\",\"season\":\"2\",\"episodeNumber\":\"7\"}]}}");
        waitForCall();

        assertNull(calls.get(0)[1]);
        Content airing = command.getMoreShowTimes().getContent().get(0);
        assertEquals("505", airing.getChannelNumber());
        assertEquals("A2", airing.getActualFiosServiceId());
        assertEquals("2024-03-05 20:30:00", airing.getEndTime());
        assertEquals("7", airing.getEpisodeNumber());
    }

    @Test
    public void refusedStreamSlotListsTheDevicesThatHoldTheSlots() throws Exception {
        CSRestrictionsCommand command = new CSRestrictionsCommand(null, true, listener);
        // A "code" of "1" with a devicesList is reported as a success, not an error, and the
        // device entries keep their order.
        command.responseListsner.onSuccess("{\"code\":\"1\",\"devicesList\":[{\"value\":\"Living room tablet\"},"
                + "{\"value\":\"Phone\"}]}");
        waitForCall();

        assertNull(calls.get(0)[1]);
        assertEquals("1", command.getCSCode());
        assertEquals(2, command.getDevicesList().size());
        assertTrue("Living room tablet".equals(command.getDevicesList().get(0).getValue()));
    }

    @Test
    public void provisionedInfoIsStoredAndReported() throws Exception {
        GetProvisionedInfoCommand command = new GetProvisionedInfoCommand(listener);
        command.responseListener.onSuccess("{\"StatusCode\":\"0\",\"IsProvisioned\":\"true\",\"VMSList\":[\"V1\",\"V2\"]}");
        waitForCall();

        assertEquals(1, calls.size());
        assertNull(calls.get(0)[1]);
        // Each VMSList id is followed by a comma, so ["V1","V2"] is stored as "V1,V2,".
        assertEquals("V1,V2,", VmsBlackboard.getInstance().getVMSStbList());
        assertTrue(VmsBlackboard.getInstance().getIsVMSProvisioned());
    }

    @Test
    public void aSuggestionSearchForTextWithAPercentSignAsksForThatText() {
        GetSearchSuggestionDataCommand command = new GetSearchSuggestionDataCommand(null, null, "100%", 0, true, true, true, listener);
        // The keyword goes into the query as typed, percent sign included, followed by a page size
        // of 10.
        assertTrue(command.getNamevaluePairs(FiosTVApplication.getAppContext(), 0, true, true, true).startsWith("searchkeyword=100%&pagesize=10&"));
    }
}
