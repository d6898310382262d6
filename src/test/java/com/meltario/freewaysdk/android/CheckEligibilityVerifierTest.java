package com.meltario.freewaysdk.android;

import static org.junit.Assert.assertEquals;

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

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The SDK's periodic eligibility check: the server's answer sets the device eligible or not, and
 * an eligible device without a proxy host takes the first production endpoint of the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CheckEligibilityVerifierTest {

    @Test
    public void anEligibleDeviceTakesTheProductionEndpointOfTheAnswer() throws Exception {
        // the SDK's server over TLS on loopback, with the key the tests' JVM trusts
        char[] password = "backend-stub".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/backend-data/backend.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        byte[] answer = ("{\"mode\":\"PRODUCTION\",\"isEligible\":true,"
                + "\"operatorProxyEndpoints\":{\"production\":[\"proxy.example:443\"]}}").getBytes("UTF-8");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // the components that the check uses (the SDK's session needs its native library, not here)
        Application app = RuntimeEnvironment.getApplication();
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
        ApiUrls.setOverrideHost("localhost:" + server.getAddress().getPort());
        try {
            CheckEligibilityVerifier verifier = new CheckEligibilityVerifier(new Handler(Looper.getMainLooper()),
                    new EligibilityManager(app), false, null);

            verifier.checkEligibility("token", null);

            assertEquals("proxy.example:443", ServerConfig.getHost("production"));
            assertEquals(EligibilityState.ELIGIBLE, verifier.eligibility);
        } finally {
            ApiUrls.setOverrideHost(null);
            ServerConfig.setHost("production", "");
            server.stop(0);
        }
    }
}
