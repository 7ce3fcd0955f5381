/*
 * Drives MainActivity's download listener directly and checks what reaches the shadow
 * DownloadManager. Name lookups run on one test-owned thread, so each test decides when they
 * finish, and a loopback HttpServer on a free port answers them. The /named path holds its answer
 * on a latch, which lets a test check that the UI thread queues nothing until the server replies;
 * /plain answers with no name header. Storage permission is granted before the activity starts,
 * and one test takes it away again.
 */
package com.zenveto.shaaladarpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Downloads through the listener MainActivity sets on its WebView; a loopback server stands in for the portal. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    MainActivity activity;
    DownloadListener listener;
    HttpServer portal;
    String base;
    /**
     * One thread runs the lookups in the order they start, which finishLookups relies on.
     */
    ExecutorService lookups = Executors.newSingleThreadExecutor();
    /**
     * Holds the /named answer until a test counts it down; stop counts it down too, so a handler
     * still waiting is released.
     */
    CountDownLatch answer = new CountDownLatch(1);

    @Before
    public void start() throws IOException {
        // AsyncTask work goes to this executor instead of Robolectric's paused default, so lookups
        // run off the main looper.
        ShadowPausedAsyncTask.overrideExecutor(lookups);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = activity.findViewById(R.id.webView);
        listener = shadowOf(webView).getDownloadListener();
        // Port 0 lets the system pick a free port; base is built from the port it chose.
        portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/named", exchange -> {
            try {
                // Waits at most five seconds, so a test that never counts down still ends.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The quoted name holds a space, which the header parsing must keep while dropping the
            // quotes.
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"marks list.xlsx\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        portal.createContext("/plain", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        portal.start();
        base = "http://127.0.0.1:" + portal.getAddress().getPort();
    }

    @After
    public void stop() {
        answer.countDown();
        portal.stop(0);
        lookups.shutdown();
    }

    @Test
    public void serverNamedFileIsQueuedUnderThatNameWithTheSession() throws Exception {
        String url = base + "/named/Get File.aspx";
        // The cookie is set for the exact URL, so the queued request can be checked for the
        // session header.
        CookieManager.getInstance().setCookie(url, "session=abc");
        listener.onDownloadStart(url, "test-agent", "", "application/vnd.ms-excel", 10);
        // The UI thread goes on while the portal has not answered yet.
        assertEquals(0, downloads().getRequestCount());
        answer.countDown();
        finishLookups();

        DownloadManager.Request request = onlyRequest();
        ShadowDownloadManager.ShadowRequest queued = shadowOf(request);
        assertEquals("marks list.xlsx", queued.getTitle().toString());
        // The space in the path is expected percent-encoded as %20 in the queued URI.
        assertEquals(base + "/named/Get%20File.aspx", queued.getUri().toString());
        assertTrue(queued.getRequestHeaders().contains(Pair.create("Cookie", "session=abc")));
        assertTrue(queued.getRequestHeaders().contains(Pair.create("User-Agent", "test-agent")));
    }

    @Test
    public void withoutANameFromTheServerTheNameIsGuessed() throws Exception {
        // /plain sends no Content-Disposition, so the title must come from the last path segment,
        // result.xls.
        listener.onDownloadStart(base + "/plain/result.xls", "agent", null, "application/vnd.ms-excel", 10);
        finishLookups();
        assertEquals("result.xls", shadowOf(onlyRequest()).getTitle().toString());

        int closedPort;
        // The socket is bound and closed at once, leaving a port nothing listens on; the lookup
        // then fails to connect, and the name is still guessed from the URL.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        listener.onDownloadStart("http://127.0.0.1:" + closedPort + "/report.csv", "agent", null, "text/csv", 10);
        finishLookups();
        assertEquals(2, downloads().getRequestCount());
        // Index 1 is the second queued request, the one for the refused port.
        assertEquals("report.csv", shadowOf(downloads().getRequest(1)).getTitle().toString());
    }

    @Test
    public void pdfOpensInACustomTabAndIsNotQueued() {
        String pdf = base + "/named/circular.pdf";
        // No finishLookups here: a PDF starts a view activity for its URL at once and never queues
        // a download.
        listener.onDownloadStart(pdf, "agent", "", "application/pdf", 10);
        assertEquals(pdf, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void withoutStoragePermissionItAsksAndDropsTheDownload() {
        // With the permission denied, the listener is expected to request it and queue nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        listener.onDownloadStart(base + "/named/list.xlsx", "agent", "", "application/vnd.ms-excel", 10);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads().getRequestCount());
    }

    /** Waits for the name lookups started so far, then runs what they hand back to the UI thread. */
    private void finishLookups() throws Exception {
        // An empty task submitted to the single thread finishes only after every earlier lookup,
        // so get() waits for all of them; idling the main looper then runs their results.
        lookups.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private DownloadManager.Request onlyRequest() {
        // Fails unless exactly one request was queued, then returns it.
        assertEquals(1, downloads().getRequestCount());
        return downloads().getRequest(0);
    }
}
