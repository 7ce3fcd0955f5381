/*
 * Starts MainActivity against a loopback HttpServer that serves a store details page with a chosen
 * version, and checks whether the update dialog appears. The store.url property is pointed at the
 * server before each activity start and put back afterwards. AsyncTask work runs inline, and
 * idling the main looper then delivers the result to the UI.
 */
package com.zenveto.shaaladarpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The update check MainActivity runs at start, against a loopback server standing in for the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    HttpServer store;
    String storeVersion;
    String storeUrl;
    MainActivity activity;

    @Before
    public void start() throws IOException {
        // Saved so stop can put it back for later tests.
        storeUrl = System.getProperty("store.url");
        store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store.createContext("/details", exchange -> {
            // Only the exact query for this package with hl=en gets 200; any other gets 404, which
            // makes the stream open fail and so shows no dialog.
            boolean thisApp = "id=com.zenveto.shaaladarpan&hl=en".equals(exchange.getRequestURI().getQuery());
            // Tags sit between the label and the version, as the version pattern expects to skip.
            byte[] page = ("<div>Current Version</div><span><div><span class=\"htlgb\">" + storeVersion
                    + "</span></div></span>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(thisApp ? 200 : 404, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        store.start();
        // The check runs where the app starts it, but at once, so its result is in when the test looks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        store.stop(0);
        System.setProperty("store.url", storeUrl);
    }

    @Test
    public void aNewerVersionOffersTheUpdate() {
        AlertDialog dialog = dialogAtStart("3.4.0");
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("3.4.0"));

        // Update opens the market details page for the package; Robolectric does not check whether
        // any app resolves it, so the market URI itself is started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.zenveto.shaaladarpan",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theInstalledVersionOrNoAnswerShowsNothing() {
        // The installed version name from the store means no dialog.
        assertNull(dialogAtStart(BuildConfig.VERSION_NAME));
        // With the server stopped the connection fails, the check gives null and again no dialog
        // shows.
        store.stop(0);
        assertNull(dialogAtStart("3.4.0"));
    }

    private AlertDialog dialogAtStart(String version) {
        // Set before each start, since the check reads the property when it runs.
        System.setProperty("store.url", "http://127.0.0.1:" + store.getAddress().getPort() + "/details?id=");
        storeVersion = version;
        activity = Robolectric.setupActivity(MainActivity.class);
        // Idling delivers onPostExecute, which decides whether a dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
