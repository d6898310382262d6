package com.pelvatix.fiosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.GuideOverlayHelpActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.NewRemoteActivity;
import com.pelvatix.fiosmobile.ui.activity.TestingActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.activity.UpdateFragment;
import com.pelvatix.fiosmobile.ui.adapter.MenuItemsExpandableAdapter;
import com.pelvatix.fiosmobile.ui.fragment.DashBoardFragment;
import com.pelvatix.fiosmobile.ui.fragment.LoginFragment;
import com.pelvatix.fiosmobile.ui.fragment.PromoFragment;
import com.pelvatix.fiosmobile.ui.fragment.SettingBaseFragment;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGManager;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.vz.android.service.mira.IVzMobileRemoteServiceCallback;
import com.vz.android.service.mira.IVzMobileRemoteServiceInterface;

import java.lang.reflect.Method;
import java.net.URL;
import com.pelvatix.ssostore.SsoSharedAccount;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start flow from a clean install against the backend stand-in, as AppStartRun takes it. Each
 * test names its own (empty) instrumented package, so Robolectric gives it a sandbox of its own: a
 * new process whose singletons hold no application of an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {

    private static AppStartRun.Phone start(String password) throws Exception {
        return start(AppStartRun.USER, password);
    }

    private static AppStartRun.Phone start(String user, String password) throws Exception {
        AppStartRun.Phone.backend();
        AppStartRun.Phone phone = new AppStartRun.Phone();
        phone.launch();
        phone.run(120000, user, password);
        return phone;
    }

    /** The devices leave with the test's phone, so later tests can play a box on their ports. */
    @After
    public void stopDevices() throws Exception {
        AppStartRun.Phone.stopDevices();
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
        // the config's promotion and dashboard flags add PROMO and DSB; its quantum flow and the account's media
        // server add VMS
        assertEquals(Arrays.asList("VMS", "PROMO", "DSB", "WN", "TVL", "OD", "DVRMobile", "MYSTUFF", "PC", "SET", "HLP"), ids);
        assertEquals("Rent 4, Get 1", menu.getListMenuItems().get(1).getDescription());

        // the promotion entry opens the page of the account's running promotion
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("PROMO", null);
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf((WebView) phone.fragment().getView()).getLastLoadedUrl();
        assertTrue(phone.fragment() instanceof PromoFragment);
        try (java.util.Scanner in = new java.util.Scanner(new URL(page).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<h1>Rent 4 movies, the next one is on us</h1>"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.geo")
    public void outOfHomeAtAnAddressOutsideTheUsTheDashboardsChannelShowsTheAppsMessage() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        // the testing screen: out of home, at an address that the stand-in's geo.json places in Canada
        PreferenceFragment testing = (PreferenceFragment) Robolectric.buildActivity(TestingActivity.class).setup().get()
                .getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) testing.findPreference("pref_ooh")).setChecked(true);
        ((EditTextPreference) testing.findPreference("pref_geo_wanip")).setText("198.51.100.7");
        phone.restart();
        phone.run(120000, AppStartRun.USER, AppStartRun.PASSWORD);
        boolean opened = false; // on a busy machine the dashboard's cards can come after the start has gone quiet
        for (int i = 0; i < 10 && !(opened = phone.click(R.id.imgLayout)); i++) {
            phone.run(10000, AppStartRun.USER, AppStartRun.PASSWORD);
        }

        assertTrue(opened);
        phone.run(30000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.texts().contains(AppUtils.getErrorObject("VMS_9011").getErrorMessage()));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.streams")
    public void aStreamOverTheAccountsLimitShowsTheAppsMessageAndTheDevicesWatching() throws Exception {
        // the account's 3 other devices hold all 3 of its streams
        AppStartRun.Phone phone = start("fiosfamily", "Family#2024");
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("WN", null);
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        tap(phone.activity.getWindow().getDecorView(), "Got it!");
        assertTrue(phone.click(R.id.thumbnail_image_view));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);

        assertTrue(phone.texts().contains(AppUtils.getErrorObject("FM0065").getErrorMessage()));
        AppStartRun.Phone.dialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitchen tablet\nDen TV stick\nSam's phone",
                ((TextView) AppStartRun.Phone.dialog().findViewById(R.id.message)).getText().toString().trim());
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.modular")
    public void aDeactivatedModularChannelIsActivatedFromThePlayer() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("WN", null);
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        tap(phone.activity.getWindow().getDecorView(), "Got it!");
        // the user scrolls to channel 4, which the account's modular package has deactivated, once its programme shows
        GridView channels = (GridView) phone.activity.findViewById(R.id.grid_view);
        int row = 0;
        while (((HydraChannel) channels.getAdapter().getItem(row)).getNumber() != 4) row++;
        final int four = row;
        assertTrue(LoopbackService.idleUntil(() -> ((HydraChannel) channels.getAdapter().getItem(four)).getProgram() != null));
        assertTrue(channels.getAdapter().getView(row, null, channels).findViewById(R.id.thumbnail_image_view).performClick());
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.texts().contains(AppUtils.getErrorObject("FM0005").getErrorMessage()));
        assertTrue(phone.click(R.id.iv_activate));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);

        // the stand-in reactivated it: the player leaves its activation overlay for the channel
        assertEquals(View.GONE, phone.activity.findViewById(R.id.iv_activate).getVisibility());
        assertFalse(InstantActivationUtil.isChannelDeactivated("2004"));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.record")
    public void anEpisodeTheBoxKeptOnAnEarlierDayIsRecordedAgainFromItsDetails() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("TVL", null);
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        View grid = phone.activity.findViewById(R.id.tv_listings_ipg_view); // its rows' programmes come as it draws
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        // each of Harbor Patrol's three episodes is among the Living Room box's recordings of the last days;
        // its series rule schedules the 8:30 PM airing (the lineup's New York time), so one off that slot
        Program airing = null;
        for (EPGChannel channel : EPGManager.getInstance().getProgramGrid().getChannelList()) {
            for (Program p : channel.getProgramMap().values()) {
                if (airing == null && "Harbor Patrol".equals(p.getName()) && Instant.ofEpochMilli(p.getStartTime())
                        .atZone(ZoneId.of("America/New_York")).getHour() != 20) airing = p;
            }
        }
        phone.show(new Intent(phone.activity, TvListingDetailActivity.class)
                .putExtra("tvlisting_program", airing));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        long tapped = System.currentTimeMillis();
        assertTrue(tap(phone.activity.getWindow().getDecorView(), "Record episode"));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);

        // an airing that began while the test ran may show either, by when its buttons were drawn
        List<String> texts = phone.texts();
        String stop = phone.activity.getString(R.string.stop_recording), cancel = phone.activity.getString(R.string.cancel_recording);
        assertTrue(airing.getStartTime() <= tapped ? texts.contains(stop) : airing.getStartTime() > System.currentTimeMillis()
                ? texts.contains(cancel) : texts.contains(stop) || texts.contains(cancel));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.freerental")
    public void theAccountsFreeFirstRentalIsOfferedOnATitleWithinThePromotionsPrice() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        // Northern Static rents for $1.99 in SD and $2.99 in HD, within the served price limit
        phone.show(new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.pelvatix.fiosmobile.mm/moviedetails/MOV1004"))
                .setClass(phone.activity, MovieDetailsActivity.class));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(tap(phone.activity.getWindow().getDecorView(), "Rent Free"));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);

        assertTrue(phone.texts().containsAll(Arrays.asList(AppUtils.getErrorObject("FM0117").getErrorMessage(),
                "Play SD: Free on us", "Play HD: Free on us")));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.iptv")
    public void anIptvAccountIsShownTheNewAppsPageInsteadOfHomeAndSignsOutFromIt() throws Exception {
        AppStartRun.Phone phone = start("fiosiptv", "Iptv#2024");

        assertTrue(phone.fragment() instanceof UpdateFragment);
        WebView page = (WebView) phone.activity.findViewById(R.id.webview_update);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/iptv.html"));

        // the page's Sign out link, as the web view hands it to the app when the user taps it
        try (java.util.Scanner in = new java.util.Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<a href=\"fm://logout\">Sign out</a>"));
        }
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fm://logout"));
        phone.run(60000, "fiosiptv", "Iptv#2024");
        assertTrue(phone.fragment() instanceof LoginFragment);
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.nodvr")
    public void anAccountWithoutADvrBoxIsOfferedOneOnTheFavouritesCard() throws Exception {
        // fiosfamily's only box, Family Room, has no DVR, and favourites are kept on a DVR box
        AppStartRun.Phone phone = start("fiosfamily", "Family#2024");

        assertTrue(phone.activity instanceof HomeActivity);
        assertTrue(phone.texts().contains("Get a DVR"));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.welcome")
    public void stagingShowsTheWelcomeOverlayOnceOnTheFirstStart() throws Exception {
        AppStartRun.Phone.backend();
        AppStartRun.Phone phone = new AppStartRun.Phone();
        // the testing screen's staging: its served config turns the welcome overlay on
        FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).setPrefInt("app_environment", 1);
        phone.restart();
        phone.run(120000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.activity instanceof GuideOverlayHelpActivity);

        phone.click(R.id.getstarted_btn);
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.activity instanceof HomeActivity);
        phone.restart();
        phone.run(120000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.activity instanceof HomeActivity);
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.remote")
    public void theRemoteFindsTheLivingRoomBoxAndItsKeysTuneIt() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        shadowOf(phone.activity).clickMenuItem(R.id.menu_remote);
        shadowOf(Looper.getMainLooper()).idle();
        // The user picks the Living Room box in the list of boxes.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Living Room"));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(phone.activity instanceof NewRemoteActivity);

        // Channel up from the box's channel 4: the next channel of its line-up, 8. The user finds the key by its word.
        assertTrue(tap(phone.activity.getWindow().getDecorView(), phone.activity.getString(R.string.key_channel_up)));
        // The box answers TV info with what it shows: screen, channel and tuners. The service offers
        // TV info beside its interface.
        Method tvInfo = phone.remote.getClass().getMethod("iTGetFiosTvInfo", String.class, String.class);
        tvInfo.setAccessible(true);
        final LinkedBlockingQueue<List> info = new LinkedBlockingQueue<List>();
        IVzMobileRemoteServiceInterface mira = IVzMobileRemoteServiceInterface.Stub.asInterface(phone.remote);
        String sid = mira.iRegisterApplication("tv-info", "pin", "", "PROD", "", new String[] {"Living Room"},
                new String[] {"1001"}, new IVzMobileRemoteServiceCallback.Stub() {
                    public void onEvent(int eType, boolean result, List eventList) {
                    }

                    public void onResponse(int reqId, int response, boolean result, List eventList) {
                        if (response == 13) info.add(eventList);
                    }
                });
        List shown = null;
        for (int i = 0; i < 20 && (shown == null || !shown.equals(Arrays.asList("live TV;null;null;8;1"))); i++) {
            tvInfo.invoke(phone.remote, sid, "Living Room");
            shown = info.poll(5, TimeUnit.SECONDS);
        }
        assertEquals(Arrays.asList("live TV;null;null;8;1"), shown);

        // The TV keyboard's letters go to the box's text entry as the user types them.
        ByteArrayOutputStream deviceLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(deviceLog, true));
        try {
            assertTrue(tap(phone.activity.getWindow().getDecorView(), phone.activity.getString(R.string.tv_keyboard)));
            shadowOf(Looper.getMainLooper()).idle();
            EditText keyboard = editText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // The user types once the TV shows its keyboard (the box's workers may take the commands in any order).
            for (int i = 0; i < 100 && !deviceLog.toString().contains("keyboard shown"); i++) Thread.sleep(50);
            for (String letter : new String[] {"o", "k"}) { // one after the other, as a user types
                String typed = keyboard.getText() + letter;
                keyboard.append(letter);
                for (int i = 0; i < 100 && !deviceLog.toString().contains("-> \"" + typed + "\""); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    Thread.sleep(50);
                }
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(deviceLog.toString().contains("Living Room: keypad 107, text \"o\" -> \"ok\""));
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.dvrontv")
    public void aLivingRoomRecordingsWatchOnTvPlaysItOnTheBedroomBox() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        // The Bedroom box, which has no DVR of its own, is paired and switched on from the remote.
        shadowOf(phone.activity).clickMenuItem(R.id.menu_remote);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bedroom"));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(tap(phone.activity.getWindow().getDecorView(), phone.activity.getString(R.string.key_power)));
        for (int i = 0; i < 200 && !AppStartRun.Phone.devices.box("1002").isOn(); i++) Thread.sleep(50);
        assertTrue(tap(phone.activity.getWindow().getDecorView(), phone.activity.getString(R.string.key_done)));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);

        // A recording of the Living Room box's DVR, Watch on TV, Start Over, then the Bedroom box.
        ((HomeActivity) phone.activity).launchFragmentBasedOnKey("DVRMobile", null);
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(tap(phone.activity.getWindow().getDecorView(), "Nature Frontiers"));
        phone.run(60000, AppStartRun.USER, AppStartRun.PASSWORD);
        assertTrue(tap(phone.activity.getWindow().getDecorView(), phone.activity.getString(R.string.tune_tv)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), phone.activity.getString(R.string.btn_startover)));
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream deviceLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(deviceLog, true));
        try {
            assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bedroom"));
            for (int i = 0; i < 200 && !deviceLog.toString().contains("Bedroom: DVR"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(deviceLog.toString(), deviceLog.toString().contains("-> on, channel 8, playing recording Nature Frontiers from the start"));
    }

    /** The first edit box in the view. */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    @Config(instrumentedPackages = "com.pelvatix.fiosmobile.start.mediaserver")
    public void theStreamingSourceGroupListsTheMediaServerWhoseProvisioningStopsAtTheCertificates() throws Exception {
        AppStartRun.Phone phone = start(AppStartRun.PASSWORD);
        // The start finds the media server and provisions this phone with it: the box's token, then
        // the certificates, which the DTCP stand-in refuses.
        awaitCertificateRefusals(1);
        // The user opens the menu with the toolbar's button, then the Streaming source group.
        Toolbar toolbar = (Toolbar) phone.activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        View menu = phone.activity.findViewById(R.id.drawer_menu_list);
        assertTrue(tap(menu, "Streaming source\nCloud"));
        shadowOf(Looper.getMainLooper()).idle();
        // The box found at home offers to add this phone (one not found reads Offline); picking it
        // provisions again, up to the same refusal, and the source stays the cloud.
        assertTrue(tap(menu, "Add this device\nLiving Room"));
        awaitCertificateRefusals(2);
        assertEquals("Cloud", FiosTVApplication.getVMSUserProfile().getAppStreamingSource());
    }

    /** Runs the main looper until the SDK has logged the given number of refused certificate downloads. */
    private static void awaitCertificateRefusals(int count) throws Exception {
        int refused = 0;
        for (long end = System.currentTimeMillis() + 60000; refused < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            refused = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VzmApi")) {
                if (item.msg.contains("unable to get certs")) refused++;
            }
            Thread.sleep(20);
        }
        assertEquals(count, refused);
    }

    /** Taps the view showing the text: its own or a parent's click, or its row of a list. */
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.hasOnClickListeners()) return p.performClick();
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    int position = list.getPositionForView(p);
                    return list.performItemClick(p, position, list.getItemIdAtPosition(position));
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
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
    public void aWrongPasswordStaysOnSignInWhereTroubleSigningInOpensTheServedPage() throws Exception {
        AppStartRun.Phone phone = start("not-" + AppStartRun.PASSWORD);

        assertTrue(phone.activity instanceof AppStartActivity);
        assertTrue(phone.fragment() instanceof LoginFragment);
        assertTrue(phone.texts().contains(AppUtils.getErrorObject("SSO2-1011").getErrorMessage()));
        assertTrue(tap(AppStartRun.Phone.dialog().getWindow().getDecorView(), "OK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(phone.click(R.id.login_help_troubleshoot));
        Intent page = shadowOf(phone.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("/pages/forgot.html", page.getData().getPath());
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
