package com.pelvatix.fiosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.adapter.MenuItemsExpandableAdapter;
import com.pelvatix.fiosmobile.ui.fragment.DashBoardFragment;
import com.pelvatix.fiosmobile.ui.fragment.LoginFragment;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.wrongpassword")
    public void aWrongPasswordStaysOnSignInWithTheAppsError() throws Exception {
        AppStartRun.Phone phone = start("not-" + AppStartRun.PASSWORD);

        assertTrue(phone.activity instanceof AppStartActivity);
        assertTrue(phone.fragment() instanceof LoginFragment);
        assertTrue(phone.texts().contains(AppUtils.getErrorObject("SSO2-1011").getErrorMessage()));
    }
}
