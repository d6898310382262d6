/*
 * Builds FiosPlayerActivity from an intent carrying a channel serialised with Gson under live_tv,
 * together with launch flags, and checks playback, channel switching, parental blocking, the
 * options menu and the tuner release. Streams, the guide, DRM registration and the set-top box's
 * remote service are served by Loopback instances on this machine; the tuner release test runs a
 * raw HttpServer instead. The helpers build on one another: player builds the activity,
 * playingWithLiveTvDrm turns live DRM on and creates the video surface, playingTheClearStream
 * waits for playback, and playingTheSecondChannelOfTheStrip serves a two-channel guide and taps
 * the second channel. Much of the state involved is static, so the @After step closes the player
 * and undoes every change a test may have made.
 */
package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.player.VerizonMediaPlayer;
import com.pelvatix.fiosmobile.ui.Loopback;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.ParentalControlSettingFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.sso.SsoPersistance;
import com.sun.net.httpserver.HttpServer;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.Date;
import java.util.TimeZone;

/**
 * The live TV player as StartLiveTV opens it: it plays the channel in its HLS player, a tap in
 * its channel strip plays that channel (one above the parental level only after the PIN), its menu
 * records the program on the set-top box and, when it closes, it hands the box's tuner back.
 */
@RunWith(RobolectricTestRunner.class)
public class FiosPlayerActivityTest {

	/**
	 * The raw HTTP server used only by the tuner release test; its handler records the last
	 * request's path and body.
	 */
	private HttpServer server;
	/** The test's player, closed after it: a player left resumed answers later tests' events. */
	private ActivityController<FiosPlayerActivity> controller;
	private Loopback guide;
	private Loopback box;
	private Loopback registration;
	/** The server of the channel's clear stream. */
	private Loopback stream;
	/**
	 * path and body are written on the server's thread and read on the test's thread, hence
	 * volatile. body is written after path, so a non-null body means both are set.
	 */
	private volatile String path;
	private volatile String body;

	@Before
	public void activated() {
		// Gives the player a fresh activation object; @After sets it back to null.
		Blackboard.getInstance().setHydraActivation(new HydraActivation());
	}

	@After
	public void stop() {
		// The player is destroyed first, so it stops reacting before the servers and the static
		// state beneath it are torn down.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Removes the live DRM switch that playingWithLiveTvDrm writes into the bootstrap config.
		MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
				.remove("linear_live_drm_enabled").commit();
		Blackboard.getInstance().setHydraActivation(null);
		VmsBlackboard.getInstance().cleanBaseUrl();
		// Restores the SSL setting that the tuner release test turns off.
		VMSConstants.ENABLE_VMS_SSL_REQUEST = true;
		if (registration != null) {
			registration.stop();
		}
		if (stream != null) {
			stream.stop();
		}
		if (server != null) {
			server.stop(0);
		}
		if (box != null) {
			box.stop();
			// Removes the favourite mapping for STB1 that the favourites test leaves in the local
			// table.
			MSVDatabaseAccessLayer.getInstance().removeStbFavoriteChannelMapping("STB1", 1);
			CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), null);
			FiosTVApplication.allStbList.clear();
			FiosTVApplication.activeStbList.clear();
			// Clears the remote service URL that theSetTopBoxAnswers pointed at the box server.
			FiosTVApplication.m_wtnRemoteControl = null;
		}
		FiosPrefManager prefs = FiosTVApplication.getInstance().getPrefManager();
		// Resets the parental PIN, switch and rating that the parental test sets.
		prefs.setParentalControlPin(-1);
		prefs.setParentalControlActivated(false);
		prefs.setParentalControlRating(ParentalControlSettingFragment.PCR_NOT_SET);
		// Forgets any program that a PIN unblocked, so the unblock does not carry into the next
		// test.
		FiosTVApplication.setUnblockedLiveTVProgram(null);
		if (guide != null) {
			guide.stop();
			CommonUtils.clearTvListingData(); // the channels watched
		}
	}

	private ActivityController<FiosPlayerActivity> player() {
		// The default channel has only its afsid, 111, set.
		HydraChannel channel = new HydraChannel();
		channel.setAfsid("111");
		return player(channel);
	}

	private ActivityController<FiosPlayerActivity> player(HydraChannel channel) {
		// The channel travels as JSON under live_tv and is rebuilt by the activity from that text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiosPlayerActivity.class)
				.putExtra("ltv_play_src", true).putExtra("IntentInfo", "1")
				.putExtra("setNoProgramData", true).putExtra("live_tv", new Gson().toJson(channel));
		CommonUtils.setLaunchFromValue("Watch Now"); // as the screen that opens the player sets it
		// Kept in the field so @After can destroy it; setup runs create through resume, and the
		// idle then lets the posted start work run.
		controller = Robolectric.buildActivity(FiosPlayerActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void playsTheChannelInTheHlsPlayer() {
		FiosPlayerActivity activity = player().get();

		assertNotNull(hlsPlayer(activity));
		// no filter chosen: the channel list's filter key shows its plain state, not the set one
		assertEquals(R.drawable.filter_icon_player, shadowOf(((ImageView) activity.findViewById(R.id.filterPlaceHolder))
				.getDrawable()).getCreatedFromResId());
	}

	private static HLSPlayerFragment hlsPlayer(FiosPlayerActivity activity) {
		// Scans the activity's fragments for the HLS player and returns null when none has been
		// added.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof HLSPlayerFragment) return (HLSPlayerFragment) fragment;
		}
		return null;
	}

	/**
	 * The player of a channel with live TV DRM on, once the window has given the video view its
	 * surface; the HLS player then plays what the DRM client prepared.
	 */
	private FiosPlayerActivity playingWithLiveTvDrm(HydraChannel channel) throws Exception {
		// Written before the activity is built, so the player sees the switch from its start.
		MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("linear_live_drm_enabled", true).commit();
		FiosPlayerActivity activity = player(channel).get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.mSurfaceView1))
				.getFakeSurfaceHolder();
		// Iterates over a copy, so callbacks that change the holder's list during surfaceCreated
		// do not break the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		return activity;
	}

	/** The player of a channel without a DRM stream, once it plays the channel's clear stream. */
	private VerizonMediaPlayer playingTheClearStream() throws Exception {
		// Serves only the channel's playlist; the channel gets a clear stream URL (surl) and no
		// DRM URL.
		stream = new Loopback((path, query, body) -> path.equals("/live/NWS/index.m3u8") ? "#EXTM3U\n" : null);
		HydraChannel channel = new HydraChannel();
		channel.setAfsid("111");
		channel.setSurl(stream.url("/live/NWS/index.m3u8"));
		FiosPlayerActivity activity = playingWithLiveTvDrm(channel);
		// The player object appears only after asynchronous setup; the next wait then lasts until
		// the native player reports PLAYING.
		Loopback.idleUntil(() -> ReflectionHelpers.getField(hlsPlayer(activity), "mPlayer") != null);
		VerizonMediaPlayer playing = ReflectionHelpers.getField(hlsPlayer(activity), "mPlayer");
		Loopback.idleUntil(() -> ((VOCommonPlayer) playing.getPlayer()).getPlayerStatus() == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING);
		return playing;
	}

	/** The activate message of a deactivated channel goes when the next channel plays. */
	@Test
	public void theActivateMessageGoesWhenTheNextChannelPlays() {
		FiosPlayerActivity activity = player().get();
		// Calls the private setPlayerVisibility by reflection; state 3 is the one that shows the
		// not-subscribed text, as the next check confirms.
		ReflectionHelpers.callInstanceMethod(activity, "setPlayerVisibility", ClassParameter.from(int.class, 3));
		assertTrue(activity.findViewById(R.id.not_subscribed_textview).isShown());

		// Switching to state 0 must hide that text again.
		ReflectionHelpers.callInstanceMethod(activity, "setPlayerVisibility", ClassParameter.from(int.class, 0));

		assertFalse(activity.findViewById(R.id.not_subscribed_textview).isShown());
	}

	/** A deactivated channel's player offers Activate, and no Retry, which played the channel's stream. */
	@Test
	public void aDeactivatedChannelOffersActivateAndNoRetry() {
		// Turns mod TV on in both the bootstrap config and the activation, and lists channel 111
		// as deactivated, before the player is built.
		MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("modular_enable_mod_tv", true).commit();
		Blackboard.getInstance().getHydraActivation().setModTV(true);
		InstantActivationManager.getInstance().getDeactivatedChannelsList().add("111");
		try {
			FiosPlayerActivity activity = player().get();

			assertTrue(activity.findViewById(R.id.not_subscribed_textview).isShown());
			assertFalse(activity.findViewById(R.id.con_retry).isShown());
		} finally {
			// The deactivated list and the config flag are shared, so they are undone even when a
			// check fails.
			InstantActivationManager.getInstance().getDeactivatedChannelsList().remove("111");
			MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
					.remove("modular_enable_mod_tv").commit();
		}
	}

	@Test
	public void aChannelWithoutADrmStreamPlaysItsClearStream() throws Exception {
		VerizonMediaPlayer playing = playingTheClearStream();

		assertEquals(stream.url("/live/NWS/index.m3u8"), playing.getVideoPath());
	}

	@Test
	public void theWordOverThePlayKeyPausesTheStream() throws Exception {
		VerizonMediaPlayer playing = playingTheClearStream();
		// The stream is confirmed playing before the tap, so a PAUSED status afterwards can only
		// come from the tap.
		assertEquals(VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, ((VOCommonPlayer) playing.getPlayer()).getPlayerStatus());

		// The key has no art: its word lies over it, and a tap on the word is a tap on the key.
		FiosPlayerActivity activity = controller.get();
		// The word is the second child of the play key's parent.
		TextView word = (TextView) ((ViewGroup) activity.findViewById(R.id.play_pause).getParent()).getChildAt(1);
		assertEquals(activity.getString(R.string.key_play_pause), word.getText().toString());
		word.performClick();

		assertEquals(VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED, ((VOCommonPlayer) playing.getPlayer()).getPlayerStatus());
	}

	/** Captions on: the CC key shows its on state (cc_selected) over the whole key, not as a square within it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCcKeyShowsItsStateOverTheWholeKey() throws Exception {
		playingTheClearStream();
		View cc = controller.get().findViewById(R.id.cc);
		cc.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Draws the key into a bitmap of its own size; native graphics mode gives real pixels to
		// compare.
		Bitmap key = Bitmap.createBitmap(cc.getWidth(), cc.getHeight(), Bitmap.Config.ARGB_8888);
		cc.draw(new Canvas(key));
		// The top-left pixel of cc_selected gives the on state's colour. It must appear one pixel
		// in from the key's left edge, halfway down, where a smaller square centred in the key
		// would not reach.
		int on = ((BitmapDrawable) controller.get().getResources().getDrawable(R.drawable.cc_selected)).getBitmap().getPixel(0, 0);
		assertEquals(on, key.getPixel(1, cc.getHeight() / 2));
	}

	/**
	 * A clear channel plays on past the player's 60 s start timeout (Recently Watched takes a
	 * viewing of over a minute): the player buffered, so no error ends the viewing.
	 */
	@Test
	public void aClearChannelPlaysOnPastTheStartTimeout() throws Exception {
		playingTheClearStream();
		FiosPlayerActivity activity = controller.get();

		// 61 s of looper time takes the player just past its 60 s timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

		assertNull(ShadowDialog.getLatestDialog());
		// A true videoStartTracked shows that the player recorded the start of the viewing.
		assertTrue(ReflectionHelpers.<Boolean>getField(hlsPlayer(activity), "videoStartTracked"));
	}

	@Test
	public void aDrmChannelRegistersTheDeviceAndShowsTheRefusalOfItsRights() throws Exception {
		// The registration server answers /drm with a registration document and nothing else.
		registration = new Loopback((path, query, body) -> path.equals("/drm") ? "<registration/>" : null);
		MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
				.putString("linear_hls_drm_register_url", registration.url("/drm")).commit();
		CommonUtils.setSecureMediaUrl(RuntimeEnvironment.getApplication());
		HydraChannel channel = new HydraChannel();
		channel.setAfsid("111");
		// The channel has only a DRM URL and no clear stream.
		channel.setDmurl("http://localhost:9/live/drm/NWS/mobile.m3u8");
		FiosPlayerActivity activity = playingWithLiveTvDrm(channel);
		// Waits until the refusal dialog is showing.
		Loopback.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// The registration POST carries the device id as its first query parameter, with more
		// parameters after it.
		assertNotNull(registration.find("POST /drm?deviceId=" + CommonUtils.getDeviceID(activity) + "&"));
		String refusal = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
		assertTrue(refusal, refusal.endsWith("Error Code: FM0075"));
		// No player was created for the refused channel.
		assertNull(ReflectionHelpers.getField(hlsPlayer(activity), "mPlayer"));
	}

	@Test
	public void closingThePlayerReleasesTheTuner() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads the whole request body into memory, one byte at a time.
			for (int b; (b = in.read()) != -1; ) bytes.write(b);
			path = exchange.getRequestURI().getPath();
			body = bytes.toString("UTF-8"); // last: the test waits on it
			byte[] out = "{\"StatusCode\":0,\"Reason\":\"Success\"}".getBytes("UTF-8");
			// Sends the exact length, then the JSON success answer, and closes the response stream
			// through try-with-resources.
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// The set-top box is reached in home over plain HTTP, on this machine.
		FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
		VMSConstants.ENABLE_VMS_SSL_REQUEST = false;
		// The base URL is only the host and port, with no scheme.
		VmsBlackboard.getInstance().setBaseUrl("localhost:" + server.getAddress().getPort());
		VmsBlackboard.getInstance().setClientId("client-7");

		// The whole lifecycle down to destroy runs at once; the tuner release is expected to be
		// sent as the player closes.
		player().pause().stop().destroy();
		// Polls up to 100 times at 50 ms, about 5 s of real time, idling the looper between sleeps
		// so that main-thread callbacks run.
		for (int i = 0; i < 100 && body == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The tuner endpoint receives a JSON body whose ServiceName is the detune method and whose
		// ClientID is the one set above.
		assertEquals("/TUNER/", path);
		JSONObject request = new JSONObject(body);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vms_method_detune),
				request.getString("ServiceName"));
		assertEquals("client-7", request.getString("ClientID"));
	}
	/** The player of channel 111 with its strip of two channels (111, 222), after a tap on 222. */
	private FiosPlayerActivity playingTheSecondChannelOfTheStrip() throws Exception {
		long now = System.currentTimeMillis();
		SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Aligns the program's start to the current half hour (1,800,000 ms). For example, at
		// 10:47 GMT the show runs from 10:30 to 11:00, so it is on air now.
		long start = now - now % 1800000L;
		String show = "\"programs\":[{\"fid\":\"F1\",\"ttl\":\"Morning News\",\"stim\":\"" + gmt.format(new Date(start))
				+ "\",\"etim\":\"" + gmt.format(new Date(start + 1800000L)) + "\"}]";
		// Both channels carry the same program, but channel 222's copy also gets a TV-MA rating;
		// the guide gives this answer for any path.
		guide = new Loopback((path, query, body) -> "{\"MetaData\":{\"lineupCount\":2,\"channelCount\":2},\"Channels\":["
				+ "{\"fsid\":\"111\",\"afsid\":\"111\",\"csin\":\"NWS\",\"nam\":\"Zeta News\",\"num\":4,\"livtv\":\"Y\"," + show + "},"
				+ "{\"fsid\":\"222\",\"afsid\":\"222\",\"csin\":\"SPT\",\"nam\":\"Alpha Sports\",\"num\":7,\"livtv\":\"Y\","
				+ show.replace("}]", ",\"tvrat\":\"TV-MA\"}]") + "}]}").gzip();
		MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
				.putString("modular_tvlisting_subscribed_url", guide.url("/linear/subscribed")).commit();
		// Marks both channels as subscribed and stores the activation status code the player
		// reads.
		FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("hydra_activation_subscribedChannelList", "111|222");
		FiosTVApplication.getInstance().getPrefManager().setIntegerPrefValue("hydra_activation_status_code", 0);
		FiosPlayerActivity activity = player().get();
		// The phone's portrait strip under the player.
		final FiOSMultiDirectionalScrollView strip = (FiOSMultiDirectionalScrollView) activity.findViewById(R.id.live_tv_gallery);
		// Waits until the strip lists two channels and the second one has its program from the
		// guide.
		Loopback.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 2
				&& ((HydraChannel) strip.getAdapter().getItem(1)).getProgram() != null);

		// Taps position 1, channel 222, then gives the tap 100 ms of looper time to take effect.
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	@Test
	public void theChannelStripPlaysTheTappedChannel() throws Exception {
		FiosPlayerActivity activity = playingTheSecondChannelOfTheStrip();

		// The number shown is 7, the num of channel 222 in the guide answer.
		assertEquals("7", ((TextView) activity.findViewById(R.id.channel_number_name)).getText().toString());
		HydraChannel playing = ReflectionHelpers.getField(hlsPlayer(activity), "liveTvData");
		assertEquals("222", playing.getAfsId());
	}

	/** Waits without moving the looper's clock (the player's delayed start stays ahead). */
	private static void settle(Callable<Boolean> done) throws Exception {
		// Polls at most 100 rounds of a 50 ms real sleep followed by an idle, and returns early
		// once done reports true.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The account's set-top box STB1, reached through its remote service on this machine. */
	private void theSetTopBoxAnswers(Loopback.Answer answer) throws Exception {
		SettopBox stb = new SettopBox();
		stb.setStbId("STB1");
		stb.setModel("QIP7232");
		stb.setRegionId("R9");
		stb.setVho("VHO3");
		stb.setDVREnabled(true);
		// Saves STB1 as the only box and copies it into the user profile's lists before making it
		// the current box.
		CommonUtils.saveSettopBoxList(FiosTVApplication.getAppContext(), Collections.singletonList(stb));
		FiosTVApplication.getInstance().getUserProfile().copyAllStbList();
		FiosTVApplication.getInstance().getUserProfile().setStbId("STB1");
		SsoPersistance.saveCookie(new HttpCookie("wlnvztssoid", "wlnvztssoid=abc"));
		box = new Loopback(answer);
		// The remote service URL is the box server's /dvr path, so the player's box requests reach
		// answer.
		FiosTVApplication.m_wtnRemoteControl = box.url("/dvr");
	}

	@Test
	public void recordEpisodeInTheMenuAsksTheSetTopBoxToRecordTheProgram() throws Exception {
		// Every request is answered with result 0 in a brewPage body.
		theSetTopBoxAnswers((path, query, body) -> "<brewPage><result>0</result></brewPage>");
		FiosPlayerActivity activity = playingTheSecondChannelOfTheStrip();

		activity.findViewById(R.id.option_btn).performClick();
		// The popup is private; it is read by reflection after the options button has created it.
		PopupMenu menu = ReflectionHelpers.getField(activity, "popup");
		assertEquals("Record Episode", menu.getMenu().findItem(R.id.menu_record_episode).getTitle().toString());
		menu.getMenu().performIdentifierAction(R.id.menu_record_episode, 0);
		// Looks for the setRecording operation among the box's requests, polling at most 100
		// times.
		for (int i = 0; i < 100 && box.find("<opname>setRecording</opname>") == null; i++) {
			// Only a little of the looper's time: the player's delayed start stays ahead.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}

		String record = box.find("<opname>setRecording</opname>");
		// The record request names box STB1, program F1 and service 222, the channel that was
		// tapped.
		assertTrue(record, record.contains("<stbId>STB1</stbId>") && record.contains("<fiosId>F1</fiosId><serviceId>222</serviceId>"));
	}

	@Test
	public void recordSeriesInTheMenuSchedulesTheSeriesAndThePlayerPlaysOn() throws Exception {
		theSetTopBoxAnswers((path, query, body) -> "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"Success\"/></brewPage>");
		stream = new Loopback((path, query, body) -> path.equals("/live/NWS/index.m3u8") ? "#EXTM3U\n" : null);
		HydraChannel channel = new HydraChannel();
		channel.setAfsid("111");
		channel.setCsin("NWS");
		channel.setSurl(stream.url("/live/NWS/index.m3u8"));
		HydraProgram show = new HydraProgram();
		show.setFid("F1");
		show.setTtl("Morning News");
		show.setSerid("S1");
		// The program started ten minutes ago and ends in twenty, so it is on air when the menu is
		// used.
		show.setStim(System.currentTimeMillis() - 600000L);
		show.setEtim(System.currentTimeMillis() + 1200000L);
		channel.setProgram(show);
		FiosPlayerActivity activity = playingWithLiveTvDrm(channel);
		Loopback.idleUntil(() -> ReflectionHelpers.getField(hlsPlayer(activity), "mPlayer") != null);

		activity.findViewById(R.id.option_btn).performClick();
		PopupMenu menu = ReflectionHelpers.getField(activity, "popup");
		menu.getMenu().performIdentifierAction(R.id.menu_record_series, 0);
		// Right after the choice the player is paused.
		assertTrue(ReflectionHelpers.<Boolean>getField(hlsPlayer(activity), "mIsPaused"));
		// Waits both for the schedule request and for the player to resume.
		settle(() -> box.find("<opname>setSeriesSchedule</opname>") != null
				&& !ReflectionHelpers.<Boolean>getField(hlsPlayer(activity), "mIsPaused"));

		assertNotNull(box.find("<opname>setSeriesSchedule</opname>"));
		assertFalse(ReflectionHelpers.<Boolean>getField(hlsPlayer(activity), "mIsPaused"));
	}

	@Test
	public void aChannelAboveTheParentalLevelPlaysOnlyAfterThePin() throws Exception {
		FiosPrefManager prefs = FiosTVApplication.getInstance().getPrefManager();
		// PIN 2468 is the value typed into the dialog below.
		prefs.setParentalControlPin(2468);
		prefs.setParentalControlActivated(true);
		prefs.setParentalControlRating(2); // the program of channel 222 is TV-MA
		FiosPlayerActivity activity = playingTheSecondChannelOfTheStrip();
		// Channel 222 is blocked, so the player stays on channel 111 and shows the blocked icon
		// and text.
		assertEquals("111", ((HydraChannel) ReflectionHelpers.getField(hlsPlayer(activity), "liveTvData")).getAfsId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_parentalIcon).getVisibility());
		assertEquals(activity.getString(R.string.blocked_content),
				((TextView) activity.findViewById(R.id.parental_text)).getText().toString());

		activity.findViewById(R.id.iv_parentalIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog pin = ShadowDialog.getLatestDialog();
		((EditText) pin.findViewById(R.id.password_edit)).setText("2468");
		pin.findViewById(R.id.positiveButton).performClick();
		// 400 ms of looper time lets the unblocked channel start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		assertEquals("222", ((HydraChannel) ReflectionHelpers.getField(hlsPlayer(activity), "liveTvData")).getAfsId());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_parentalIcon).getVisibility());
	}

	@Test
	public void theMenuAsksTheSetTopBoxToAddThePlayingChannelToTheFavourites() throws Exception {
		theSetTopBoxAnswers((path, query, body) -> "<?xml version=\"1.0\"?><brewPage><result code=\"0\" msg=\"Success\"/></brewPage>");
		FiosPlayerActivity activity = playingTheSecondChannelOfTheStrip();

		activity.findViewById(R.id.option_btn).performClick();
		PopupMenu menu = ReflectionHelpers.getField(activity, "popup");
		assertEquals(activity.getString(R.string.ltv_menu_add_to_fav),
				menu.getMenu().findItem(R.id.menu_add_to_favorites).getTitle().toString());
		menu.getMenu().performIdentifierAction(R.id.menu_add_to_favorites, 0);
		settle(() -> box.find("<opname>addFavorite</opname>") != null);

		String request = box.find("<opname>addFavorite</opname>");
		// The request names box STB1, favourite type 1 and service 222; the local check below
		// refers to the same channel by its number, 7.
		assertTrue(request, request.contains("<stbId>STB1</stbId>") && request.contains("<favoriteType>1</favoriteType>")
				&& request.contains("<serviceId>222</serviceId>"));
		// The box's answer reaches the favourite command, which adds channel 7 to the local table.
		settle(() -> MSVDatabaseAccessLayer.getInstance().isFavChannel("STB1", 1, 7));
		assertTrue(MSVDatabaseAccessLayer.getInstance().isFavChannel("STB1", 1, 7));
	}

	@Test
	public void aBoxThatEndsTheSessionOffersTheCloudAndTheCloudIsChosen() throws Exception {
		// Turns on the config flag for the flow that offers the cloud when the box ends the
		// session.
		MasterConfigUtils.getBootStrapPrefsFile(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("app_enable_quantum_flow", true).commit();
		// The profile's streaming source is saved here so the finally block can restore it.
		String source = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
		try {
			// Streaming from the home's set-top box.
			FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager("STB1");
			FiosPlayerActivity activity = player().get();
			// The box's notification that it ended this device's tuner session.
			VmsMobilityController.getInstance().onVmsNotificationResponseReceived("", 11);
			shadowOf(Looper.getMainLooper()).idle();

			Dialog choice = ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.cloud),
					((TextView) choice.findViewById(R.id.positiveButton)).getText().toString());
			// Choosing Cloud stores "Cloud" as the stream source and closes the player.
			choice.findViewById(R.id.positiveButton).performClick();

			assertEquals("Cloud", FiosTVApplication.getInstance().getPrefManager().getStreamFrom());
			assertTrue(activity.isFinishing());
		} finally {
			// Sets the controller's listener to null, so this test's player hears no later
			// notifications.
			VmsMobilityController.getInstance().addListener(null);
			FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager(source);
		}
	}
}
