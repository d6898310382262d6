package com.pelvatix.fiosmobile.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.search.models.LinearLineupInfo;
import com.pelvatix.fiosmobile.search.models.Lineartitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A guide title opened from the search results is marked as launched from search (the player then
 * treats it as blocked until the parental PIN is given); a PIN passed on the results page unblocks
 * the next launch only.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUtilsTest {

    private static String launchFrom(Lineartitle title) {
        SearchUtils.launchAssetDetailFromLinearTitle(title, RuntimeEnvironment.getApplication(), 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("launching_from");
    }

    @Test
    public void aPinUnblocksOneLaunchFromSearch() {
        LinearLineupInfo airing = new LinearLineupInfo();
        airing.setStarttime(1900000000);
        airing.setEndtime(1900001800);
        Lineartitle title = new Lineartitle();
        title.setTitle("Evening News");
        title.getLineupinfo().add(airing);

        // as the search results page sets it once the PIN is passed
        Constants.IS_UNBLOCK = true;

        assertEquals("Dashboard", launchFrom(title));
        assertEquals("FiOS.search", launchFrom(title));
    }
}
