/*
 * Hosts the portal in one WebView and wires every helper to it in onCreate. Settings go on first,
 * then the page client that runs clean-up scripts after each load, the popup client that owns the
 * child window views, and the download listener; only then is the bundled home page loaded. The
 * menu, back key and file chooser result all reach the same WebView and popup client through the
 * fields kept here. onCreate ends by starting the store version check and both ad networks.
 */
package com.zenveto.shaaladarpan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Shows the portal in one WebView and joins the helpers: settings and navigation from
 * MyCustomMethod, popups and file inputs from MyWebChromeClient, downloads from
 * MyDownloadListener, page clean-up from hidesomeid, and the ads from MyAdNetwork.
 */
public class MainActivity extends Activity {
    /**
     * Kept as fields because the menu, back and activity-result handlers use them long after
     * onCreate returns.
     */
    WebView webView;
    MyCustomMethod myCustomMethod;
    MyWebChromeClient myWebChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        myCustomMethod = new MyCustomMethod(this);
        // Settings are applied before any page loads, so the home page already gets them, for
        // example the multiple-window support the popups need.
        myCustomMethod.setWebsetting(webView);
        // Setting a WebViewClient keeps link loads inside this WebView; a fresh hidesomeid is made
        // for each finished page, so nothing carries over from one page to the next.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new hidesomeid().hidesomeitems(view, url);
            }
        });
        Button minimizeButton = findViewById(R.id.minimizeButton);
        // The popup client gets the child container, the browser area, the title and button row,
        // and the same button whose click listener below switches the child's size.
        myWebChromeClient = new MyWebChromeClient(this, findViewById(R.id.childLayout),
                findViewById(R.id.browserLayout), findViewById(R.id.titleText),
                findViewById(R.id.buttonLayout), minimizeButton);
        webView.setWebChromeClient(myWebChromeClient);
        webView.setDownloadListener(new MyDownloadListener(this));
        webView.loadUrl("file:///android_asset/index.html");

        // The home image passes its own view id to navigationbarUrl, taking the same path as a
        // menu item.
        findViewById(R.id.imageView).setOnClickListener(v -> myCustomMethod.navigationbarUrl(webView, R.id.imageView));
        minimizeButton.setOnClickListener(v -> {
            // max_mini must not be null here, since equals is called on it; the value "max" means
            // the child is at full size, and any other value leads to maximizeChild.
            if (myWebChromeClient.max_mini.equals("max")) {
                myWebChromeClient.minimizeChild();
            } else {
                myWebChromeClient.maximizeChild();
            }
        });
        findViewById(R.id.closeButton).setOnClickListener(v -> myWebChromeClient.closeChild());

        // Starts the store check with the installed version name; a dialog appears only when the
        // store's text differs from it exactly.
        myCustomMethod.updateAppVersion(BuildConfig.VERSION_NAME);
        MyAdNetwork myAdNetwork = new MyAdNetwork(this);
        myAdNetwork.IronSourceAds();
        myAdNetwork.AudienceNetworksAdsFB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.print) {
            myCustomMethod.createWebPrintJob(webView);
        } else if (id == R.id.desktop_mode) {
            // Android does not flip a checkable item by itself, so the new state is set here and
            // passed on; the reload fetches the page again under the new settings.
            item.setChecked(!item.isChecked());
            myCustomMethod.setDesktopMode(webView, item.isChecked());
            webView.reload();
        } else {
            // Every other id, the URL items included, goes to navigationbarUrl, so a new menu
            // entry needs handling there.
            myCustomMethod.navigationbarUrl(webView, id);
        }
        return true;
    }

    // Hands the file picked for a page's file input to the page, or null when the chooser was
    // cancelled, and clears the callback.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult gives null when the chooser was cancelled, so the page is always answered
        // once and not left waiting.
        if (requestCode == MyWebChromeClient.REQUEST_SELECT_FILE && myWebChromeClient.uploadMessage != null) {
            myWebChromeClient.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            myWebChromeClient.uploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, then walks the WebView history, and only then leaves
        // the activity.
        if (myWebChromeClient.isChildOpen()) {
            myWebChromeClient.closeChild();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
