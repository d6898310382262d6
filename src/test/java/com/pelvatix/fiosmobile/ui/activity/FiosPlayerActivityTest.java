package com.pelvatix.fiosmobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The live TV player as StartLiveTV opens it: it plays the channel in its HLS player and, when it
 * closes, hands the set-top box's tuner back.
 */
@RunWith(RobolectricTestRunner.class)
public class FiosPlayerActivityTest {

	private HttpServer server;
	private volatile String path;
	private volatile String body;

	@Before
	public void activated() {
		Blackboard.getInstance().setHydraActivation(new HydraActivation());
	}

	@After
	public void stop() {
		Blackboard.getInstance().setHydraActivation(null);
		VmsBlackboard.getInstance().cleanBaseUrl();
		VMSConstants.ENABLE_VMS_SSL_REQUEST = true;
		if (server != null) {
			server.stop(0);
		}
	}

	private ActivityController<FiosPlayerActivity> player() {
		HydraChannel channel = new HydraChannel();
		channel.setAfsid("111");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiosPlayerActivity.class)
				.putExtra("ltv_play_src", true).putExtra("IntentInfo", "1")
				.putExtra("setNoProgramData", true).putExtra("live_tv", new Gson().toJson(channel));
		ActivityController<FiosPlayerActivity> controller = Robolectric.buildActivity(FiosPlayerActivity.class,
				intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void playsTheChannelInTheHlsPlayer() {
		FiosPlayerActivity activity = player().get();

		boolean hasPlayer = false;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			hasPlayer |= fragment instanceof HLSPlayerFragment;
		}
		assertTrue(hasPlayer);
	}

	@Test
	public void closingThePlayerReleasesTheTuner() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1; ) bytes.write(b);
			body = bytes.toString("UTF-8");
			path = exchange.getRequestURI().getPath();
			byte[] out = "{\"StatusCode\":0,\"Reason\":\"Success\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// The set-top box is reached in home over plain HTTP, on this machine.
		FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue("hydra_activation_IsDeviceInHome", true);
		VMSConstants.ENABLE_VMS_SSL_REQUEST = false;
		VmsBlackboard.getInstance().setBaseUrl("localhost:" + server.getAddress().getPort());
		VmsBlackboard.getInstance().setClientId("client-7");

		player().pause().stop().destroy();
		for (int i = 0; i < 100 && body == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("/TUNER/", path);
		JSONObject request = new JSONObject(body);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vms_method_detune),
				request.getString("ServiceName"));
		assertEquals("client-7", request.getString("ClientID"));
	}
}
