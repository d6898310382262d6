/*
 * Serves a 7 by 5 PNG at /logo.png and a 404 for any other path from an HttpServer on a free
 * loopback port. It loads the logo into a plain ImageView and a missing poster into a
 * FadeInNetworkImageView that names app_icon as its error image. The test idles until both views
 * have a drawable and the poster's drawable was created from app_icon, then checks the logo's
 * decoded width.
 */
package com.pelvatix.fiosmobile.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.LoopbackService;
import com.pelvatix.fiosmobile.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Posters and logos are fetched into their image views; a poster that cannot be had shows the
 * error image the caller names.
 */
@RunWith(RobolectricTestRunner.class)
public class FiOSVollyHelperTest {

    private HttpServer images;

    @After
    public void stop() {
        images.stop(0);
    }

    @Test
    public void imagesLoadAndAMissingOneShowsTheErrorImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The width of 7 is what the final assertion looks for in the decoded logo.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] logo = png.toByteArray();
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/logo.png")) {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, logo.length);
                exchange.getResponseBody().write(logo);
            } else {
                // -1 means no response body; this not-found answer is what should make the poster
                // show its error image.
                exchange.sendResponseHeaders(404, -1);
            }
            // Closing the exchange also closes its body stream, which ends the logo response.
            exchange.close();
        });
        images.start();
        String base = "http://127.0.0.1:" + images.getAddress().getPort();
        // A queue of its own: the shared one may still be busy with earlier tests' images.
        FiOSVollyHelper.init();

        ImageView channelLogo = new ImageView(FiosTVApplication.getAppContext());
        FiOSVollyHelper.loadImage(base + "/logo.png", channelLogo, 0, 0);
        FadeInNetworkImageView poster = new FadeInNetworkImageView(FiosTVApplication.getAppContext());
        // Lays the poster out at 60 by 90 so the view has a nonzero size when its load is
        // requested.
        poster.layout(0, 0, 60, 90);
        FiOSVollyHelper.loadImage(base + "/poster.png", poster, 0, R.drawable.app_icon, null);
        // The result of idleUntil is asserted, so a timeout fails here; getCreatedFromResId tells
        // the error image apart from any other drawable.
        assertTrue(LoopbackService.idleUntil(() -> channelLogo.getDrawable() != null && poster.getDrawable() != null
                && shadowOf(poster.getDrawable()).getCreatedFromResId() == R.drawable.app_icon));

        assertEquals(7, ((BitmapDrawable) channelLogo.getDrawable()).getBitmap().getWidth());
    }
}
