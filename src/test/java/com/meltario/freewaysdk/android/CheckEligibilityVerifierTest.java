/*
 * verifierAnsweredWith starts a loopback HttpsServer that answers every path with the given JSON.
 * It binds the components the check takes from ModuleRegistry and points ApiUrls at the server
 * through the override host. It then builds a CheckEligibilityVerifier whose handler runs on the
 * main looper. Each test calls checkEligibility and reads the outcome from the static
 * ServerConfig, the verifier's eligibility field or a listener. The @After resets the override
 * host and the production host and stops the server, so this static state does not leak into the
 * next test.
 */
package com.meltario.freewaysdk.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The SDK's periodic eligibility check: the server's answer sets the device eligible or not, and
 * an eligible device without a proxy host takes the first production endpoint of the answer, and an
 * answer it cannot read is a verification error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CheckEligibilityVerifierTest {

    private HttpsServer server;

    @After
    public void stop() {
        // Both are static, so they are reset here or the next test would inherit the stub's host
        // and the taken endpoint.
        ApiUrls.setOverrideHost(null);
        ServerConfig.setHost("production", "");
        server.stop(0);
    }

    /** Starts the SDK's server, answering every call with the answer, and a verifier that asks it. */
    private CheckEligibilityVerifier verifierAnsweredWith(String answer) throws Exception {
        // the SDK's server over TLS on loopback, with the key the tests' JVM trusts
        char[] password = "backend-stub".toCharArray();
        // The key store path is relative to the working directory, so the tests must run from the
        // module root.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/backend-data/backend.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source mean the defaults are used; the server only needs
        // its own key.
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        byte[] bytes = answer.getBytes("UTF-8");
        server.createContext("/", exchange -> {
            // The same body answers every request, whatever its path or method.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // the components that the check uses (the SDK's session needs its native library, not here)
        Application app = RuntimeEnvironment.getApplication();
        // The check finds its collaborators through the registry, so they are bound before the
        // verifier is built; the bound SocketHttpExecutor makes the call really go over TLS to the
        // stub.
        BaseApplication.setAppContext(app);
        ModuleRegistry.bind(new Module() {
            @Override
            protected void configure() {
                bind(HttpExecutor.class, new SocketHttpExecutor(), null);
                bind(AuthService.class, new AuthService(app), null);
                bind(NetworkStateManager.class, new NetworkStateManager(app), null);
                bind(FreewayMetricsTracker.class, new FreewayMetricsTracker(app), null);
                bind(MetricsReporter.class, new MetricsReporter(), null);
            }
        });
        // Redirects the SDK's calls to the stub's port on localhost; the @After sets it back to
        // null.
        ApiUrls.setOverrideHost("localhost:" + server.getAddress().getPort());
        // Listener results are posted through this main-looper handler, so they only arrive once
        // the looper runs.
        return new CheckEligibilityVerifier(new Handler(Looper.getMainLooper()), new EligibilityManager(app), false, null);
    }

    @Test
    public void anEligibleDeviceTakesTheProductionEndpointOfTheAnswer() throws Exception {
        // One production proxy endpoint; being eligible, the device should take this first entry
        // as its production host.
        CheckEligibilityVerifier verifier = verifierAnsweredWith("{\"mode\":\"PRODUCTION\",\"isEligible\":true,"
                + "\"operatorProxyEndpoints\":{\"production\":[\"proxy.example:443\"]}}");

        // The checks follow without idling the looper, so the host and the eligibility are
        // expected to be set before checkEligibility returns.
        verifier.checkEligibility("token", null);

        assertEquals("proxy.example:443", ServerConfig.getHost("production"));
        assertEquals(EligibilityState.ELIGIBLE, verifier.eligibility);
    }

    @Test
    public void anAnswerWithoutTheEligibilityFlagIsReportedAsAVerificationError() throws Exception {
        // The answer lacks isEligible, which is expected to produce VERIFICATION_ERROR with the
        // UNKNOWN code.
        CheckEligibilityVerifier verifier = verifierAnsweredWith("{\"mode\":\"PRODUCTION\"}");
        List<String> results = new ArrayList<>();
        verifier.setListener((state, forced, codes) -> results.add(state + " " + Arrays.toString(codes)));

        verifier.checkEligibility("token", null);
        // Runs the tasks posted to the main looper, which delivers the listener call; without it
        // results would stay empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("VERIFICATION_ERROR [UNKNOWN]"), results);
    }
}
