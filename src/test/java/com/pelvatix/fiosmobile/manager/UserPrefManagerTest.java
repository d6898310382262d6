package com.pelvatix.fiosmobile.manager;

import static org.junit.Assert.assertEquals;

import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The guide's view and HD choices are kept in the app's preferences, so the next start shows the
 * guide as the user left it; leaving from the sign-in screen forgets them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrefManagerTest {

    /** A new process: the managers read the preferences file again. */
    private static void restart() {
        ReflectionHelpers.setStaticField(UserPrefManager.class, "userPrefManager", null);
        ReflectionHelpers.setStaticField(UserPrefManager.class, "userPreferences", null);
    }

    @After
    public void forget() {
        restart();
        UserPrefManager.getInstance().clearUserPreferenceData();
    }

    @Test
    public void guideChoicesSurviveARestartUntilTheUserLeaves() {
        restart();
        UserPrefManager.getInstance().clearUserPreferenceData();
        TVLisitngUtils.setTvListingsViewFilter(5003);
        TVLisitngUtils.setTvListingsHDFilter(5012);

        restart();
        assertEquals(5003, TVLisitngUtils.getTvListingsViewFilter());
        assertEquals(5012, TVLisitngUtils.getTvListingsHDFilter());

        UserPrefManager.getInstance().clearUserPreferenceData();
        restart();
        assertEquals(5001, TVLisitngUtils.getTvListingsViewFilter());
        assertEquals(5011, TVLisitngUtils.getTvListingsHDFilter());
    }
}
