/*
 * Starts MainActivity in Robolectric for each test and checks the behaviour users see: the home
 * page, menu targets, clean-up scripts, the popup window, back handling, file upload, print,
 * desktop mode and ad start. Page clients are called directly with a RecordingWebView, so the
 * scripts they load are collected rather than run. Popups are opened through the chrome client's
 * onCreateWindow with a real WebViewTransport message, and the main looper is idled after each
 * step so posted UI changes are applied before the next check.
 */
package com.zenveto.shaaladarpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    WebView webView;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = activity.findViewById(R.id.webView);
    }

    @Test
    public void startShowsTheHomePageInTheSetUpWebView() {
        // The title comes from the app's label resource.
        assertEquals("School Portal", activity.getTitle().toString());
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().supportMultipleWindows());
    }

    @Test
    public void menuItemsLoadInTheWebViewOrOpenACustomTab() {
        // url1 loads in the main WebView; url3 starts a custom tab instead, so the WebView's last
        // URL must still be the office login.
        shadowOf(activity).clickMenuItem(R.id.url1);
        String officeLogin = "https://rajshaladarpan.nic.in/SD2/Home/Public2/OfficeLoginNew.aspx";
        assertEquals(officeLogin, shadowOf(webView).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.url3);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://rajshaladarpan.nic.in/SD2/Home/Staff/default.aspx", tab.getDataString());
        // The session extra shows the intent was built as a custom tab, not a plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals(officeLogin, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void moreAppsOpensTheMarketOrElseTheWebPage() {
        shadowOf(activity).clickMenuItem(R.id.more_app);
        // Robolectric records a started activity whether or not any app could open it, so the
        // market intent is taken as is.
        assertEquals("market://developer?id=Example+Studio", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no app for market://, only the web page can be opened.
        String web = "https://play.google.com/store/apps/developer?id=Example+Studio";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // With checks turned on, startActivity fails for any intent nothing resolves; only the web
        // page is registered, so the market attempt must fail and fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.more_app);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeImageLoadsTheHomePageAgain() {
        // Another page is loaded first, so the home click has something to replace.
        shadowOf(activity).clickMenuItem(R.id.url2);
        activity.findViewById(R.id.imageView).performClick();
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void finishedPagesGetTheCleanUpScriptsForTheirUrl() {
        // Counts are fixed per URL: two scripts for the bundled page, seven for the staff login,
        // ten for the employee search.
        assertEquals(2, scriptsAfterMainPageFinished("file:///android_asset/nsp.html").size());

        List<String> staff = scriptsAfterMainPageFinished("https://rajshaladarpan.nic.in/SD2/Home/Staff/Stafflogin.aspx");
        assertEquals(7, staff.size());
        // The first staff script widens the viewport to 1048px; the sixth hides the header
        // element.
        assertTrue(staff.get(0).contains("'device-width', '1048px'"));
        assertTrue(staff.get(5).contains("getElementById('headerOuter')"));

        assertEquals(10, scriptsAfterMainPageFinished("https://rajshaladarpan.nic.in/SD2/Home/Public/EmployeeSearch.aspx").size());

        // A popup's page gets them too.
        WebView child = openPopup();
        RecordingWebView page = new RecordingWebView();
        // The popup's own WebViewClient must run the same clean-up for a page it finishes.
        shadowOf(child).getWebViewClient().onPageFinished(page, "https://rajshaladarpan.nic.in/sd2/Scholarship/Apply.aspx");
        assertEquals(7, page.loaded.size());
        assertTrue(page.loaded.get(5).contains("getElementsByClassName('header-top1')"));
    }

    @Test
    public void popupOpensMinimizesMaximizesClosesAndBackClosesIt() {
        WebView child = openPopup();
        RelativeLayout childLayout = activity.findViewById(R.id.childLayout);
        View browserLayout = activity.findViewById(R.id.browserLayout);
        Button minimize = activity.findViewById(R.id.minimizeButton);
        // Opening the popup makes its container visible and gives the child WebView the same kind
        // of download listener.
        assertEquals(View.VISIBLE, childLayout.getVisibility());
        assertTrue(shadowOf(child).getDownloadListener() instanceof MyDownloadListener);

        // The first click takes the child out of "max", hiding the browser area and relabelling
        // the button; the second restores both.
        minimize.performClick();
        idle();
        assertEquals(View.GONE, browserLayout.getVisibility());
        assertEquals("maximize", minimize.getText().toString());

        minimize.performClick();
        idle();
        assertEquals(View.VISIBLE, browserLayout.getVisibility());
        assertEquals("minimize", minimize.getText().toString());

        activity.findViewById(R.id.closeButton).performClick();
        idle();
        // Closing hides the container with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, childLayout.getVisibility());

        openPopup();
        // With a popup open, back must close it and leave the activity running.
        pressBack();
        idle();
        assertEquals(View.INVISIBLE, childLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesBackInTheWebViewElseLeaves() {
        shadowOf(webView).setCanGoBack(true);
        pressBack();
        // With history, back calls goBack once; without it the activity finishes.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void pickedFileReachesThePageAndCancelGivesNull() {
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = received::add;
        Uri picked = Uri.parse("content://media/external/file/7");

        // True means the client kept the callback and started a chooser for a result.
        assertTrue(activity.myWebChromeClient.onShowFileChooser(webView, page, new Params()));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult routes the picked file through MainActivity.onActivityResult to the page.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received.get(0)[0]);
        assertNull(activity.myWebChromeClient.uploadMessage);

        activity.myWebChromeClient.onShowFileChooser(webView, page, new Params());
        // A cancel with no data gives the page null, and the callback is cleared again.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
        assertNull(activity.myWebChromeClient.uploadMessage);
    }

    @Test
    public void printHandsThePageToPrintManager() {
        // The print menu item must reach PrintManager, seen here only through its log.
        shadowOf(activity).clickMenuItem(R.id.print);
        // Robolectric has no print service, so PrintManager stops at this warning.
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream()
                .anyMatch(log -> log.msg.contains("android.software.print not available")));
    }

    @Test
    public void desktopModeSwapsTheUserAgentAndBack() {
        // The menu is inflated into a RoboMenu so the desktop item exists with a checked state
        // that can flip.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        String mobile = webView.getSettings().getUserAgentString();

        // The first toggle checks the item: a desktop user agent, a wide viewport and one reload.
        activity.onOptionsItemSelected(menu.findItem(R.id.desktop_mode));
        String desktop = webView.getSettings().getUserAgentString();
        assertTrue(desktop.startsWith("Mozilla/5.0 X11; Linux x86_64 AppleWebkit"));
        assertFalse(desktop.equals(mobile));
        assertTrue(webView.getSettings().getUseWideViewPort());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The second toggle unchecks it, turns the wide viewport off and reloads a second time.
        activity.onOptionsItemSelected(menu.findItem(R.id.desktop_mode));
        assertFalse(menu.findItem(R.id.desktop_mode).isChecked());
        assertFalse(webView.getSettings().getUseWideViewPort());
        assertEquals(2, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void bothAdNetworksStartWithTheApp() {
        // IronSource's loadInterstitial logs "load failed" with the listener's class name, so this
        // shows MyAdNetwork registered as listener and asked for an ad.
        assertTrue(ShadowLog.getLogsForTag("IronSource").stream()
                .anyMatch(log -> log.msg.startsWith("load failed") && log.msg.contains("MyAdNetwork")));
        // The real Audience Network SDK runs; on the JVM it cannot load its Dalvik code and falls
        // back to doing nothing.
        DynamicLoaderFactory.setFallbackMode(false);
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(DynamicLoaderFactory.isFallbackMode());
    }

    private List<String> scriptsAfterMainPageFinished(String url) {
        RecordingWebView page = new RecordingWebView();
        // The main WebView's client is handed a RecordingWebView, so the scripts come back as a
        // list.
        shadowOf(webView).getWebViewClient().onPageFinished(page, url);
        return page.loaded;
    }

    private WebView openPopup() {
        // The message carries a WebViewTransport, which onCreateWindow fills with the child
        // WebView; true means the popup was accepted.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, webView.new WebViewTransport());
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        idle();
        // The child is taken as the first view in the browser area.
        return (WebView) ((RelativeLayout) activity.findViewById(R.id.browserLayout)).getChildAt(0);
    }

    private void pressBack() {
        // Both key events are sent because Activity calls onBackPressed on key up, only after a
        // tracked key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void idle() {
        // Runs posted main-thread work, including anything delayed up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Records each URL passed to loadUrl instead of loading it.
     */
    class RecordingWebView extends WebView {
        final List<String> loaded = new ArrayList<>();

        RecordingWebView() {
            super(activity);
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
        }
    }

    /**
     * Supplies only what a chooser needs: one file of any type, with an ACTION_GET_CONTENT intent
     * to start.
     */
    static class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
    }

    /** Robolectric has no WebView provider to parse a chooser's result; this does what it does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with data gives a one-element array, whose element is null if the intent
            // holds no URI; a cancel or null data gives null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }
}
