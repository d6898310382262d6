package com.pelvatix.fiosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ExpandableListView;

import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.TestingActivity;
import com.pelvatix.fiosmobile.ui.adapter.MenuItemsExpandableAdapter;
import com.pelvatix.fiosmobile.ui.fragment.DashBoardFragment;
import com.pelvatix.fiosmobile.ui.fragment.LoginFragment;
import com.pelvatix.fiosmobile.ui.fragment.SettingBaseFragment;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.ssostore.SsoSharedAccount;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The start flow from a clean install against the backend stand-in, as AppStartRun takes it. Each
 * test names its own (empty) instrumented package, so Robolectric gives it a sandbox of its own: a
 * new process whose singletons hold no application of an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {

    private static AppStartRun.Phone start(String password) throws Exception {
        AppStartRun.Phone.backend();
        AppStartRun.Phone phone = new AppStartRun.Phone();
        phone.launch();
        phone.run(120000, AppStartRun.USER, password);
        return phone;
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.home")
    public void signingInReachesHomeWithTheServedMenuAndDashboard() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);

        assertTrue(phone.activity instanceof HomeActivity);
        assertTrue(phone.fragment() instanceof DashBoardFragment);
        MenuItemsExpandableAdapter menu = (MenuItemsExpandableAdapter) ((ExpandableListView) phone.activity
                .findViewById(R.id.drawer_menu_list)).getExpandableListAdapter();
        List<String> ids = new ArrayList<>();
        for (MenuItemsExpandableData item : menu.getListMenuItems()) ids.add(item.getId());
        // the config's dashboard flag adds DSB; the account is no quantum user, so no VMS row
        assertEquals(Arrays.asList("DSB", "WN", "TVL", "OD", "DVRMobile", "MYSTUFF", "PC", "SET", "HLP"), ids);
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.commonsso")
    public void theEnvironmentChosenForTheNextStartKeepsTheSignInInTheSharedStoreUntilLogout() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        // production's config has no common SSO: the sign-in stays out of the shared store
        assertNull(SsoSharedAccount.getUserId(phone.activity));
        // the testing screen's environment list: FSC, whose served config turns common SSO on
        TestingActivity testing = Robolectric.buildActivity(TestingActivity.class).setup().get();
        ((ListPreference) ((PreferenceFragment) testing.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("pref_env")).setValue("3");
        phone.restart();
        phone.run(120000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.activity instanceof HomeActivity && phone.signedIn);
        assertEquals("fiosdemo", SsoSharedAccount.getUserId(phone.activity));

        phone.restart();
        phone.run(120000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.activity instanceof HomeActivity && phone.sharedAccountTaken && !phone.signedIn);

        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("SET", null);
        shadowOf(Looper.getMainLooper()).idle();
        ((SettingBaseFragment) phone.fragment()).toLogout();
        shadowOf(Looper.getMainLooper()).idle();
        AppStartRun.Phone.dialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(LoopbackService.idleUntil(() -> SsoSharedAccount.getUserId(phone.activity) == null));
        phone.run(120000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.activity instanceof HomeActivity && phone.signedIn);
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.wrongpassword")
    public void aWrongPasswordStaysOnSignInWithTheAppsError() throws Exception {
        AppStartRun.Phone phone = start("not-" + AppStartRun.PASSWORD);

        assertTrue(phone.activity instanceof AppStartActivity);
        assertTrue(phone.fragment() instanceof LoginFragment);
        assertTrue(phone.texts().contains(AppUtils.getErrorObject("SSO2-1011").getErrorMessage()));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.twostep")
    public void ssoSitSignsInInTwoStepsWhereAWrongSecondStepShowsTheAppsError() throws Exception {
        AppStartRun.Phone.backend();
        AppStartRun.Phone phone = new AppStartRun.Phone();
        // the testing screen's SSO SIT: staging's served config, which turns two-step sign-in on
        FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).setPrefInt("app_environment", 6);
        ByteArrayOutputStream backendLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(backendLog, true));
        try {
            phone.restart();
            phone.run(120000, AppStartRun.USER, "not-" + AppStartRun.PASSWORD);
        } finally {
            System.setOut(out);
        }

        // the first step went to the SSO SIT sign-in's own address
        assertTrue(backendLog.toString().contains("POST /amserver/UI/Login -> 200"));
        assertTrue(phone.fragment() instanceof LoginFragment);
        assertTrue(phone.texts().contains(AppUtils.getErrorObject("SSO2-1011").getErrorMessage()));
    }
}
