/*
 * Helper routines that a WebView screen calls with its Activity: setting up a WebView, printing
 * its page, switching between a mobile and a desktop user agent, starting an app version check,
 * and routing navigation-menu item ids to pages. The Activity passed to the constructor is the
 * only state, and every method uses it for system services, string resources or starting other
 * activities. Menu routing either loads a page into the given WebView or passes the address to
 * MyDownloadListener.openCustomTab. The "more apps" item falls through to ourMoreApp. No method
 * needs another one to be called first.
 */
package com.zenveto.shaaladarpan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MyCustomMethod {
    /**
     * Activity used as the Context for system services, string resources and startActivity calls.
     */
    Activity myActivity;
    MyCustomMethod(Activity activity){
        this.myActivity = activity;
    }


    /**
     * Applies one fixed set of settings to the given WebView. MyWebChromeClient also runs it on
     * each child window, so a change here affects every view configured through this method.
     */
    public void setWebsetting(WebView myWebView){

        // Enable Javascript
        final WebSettings webSettings = myWebView.getSettings();
        // Pages that use scripts or localStorage lose that behaviour if either of these two
        // settings is off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        // Plain file access stays on, but script on a page loaded from a file URL cannot reach
        // other file URLs or any other origin.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        // The application cache is kept in a folder named myAppCache under the app's database
        // directory, so it is removed along with the app's data.
        webSettings.setAppCachePath(myActivity.getApplicationContext().getDatabasePath("myAppCache").getAbsolutePath());
        // Pinch zoom works through the built-in zoom support, while the on-screen zoom buttons
        // stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true); // allow pinch to zoom
        webSettings.setLoadWithOverviewMode(true);
        // Together with multiple-window support, this lets page script open new windows. WebView
        // then asks the chrome client's onCreateWindow for a view to hold each new window.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images, that
        // WebView would otherwise block.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //Allow Content Provider Access
        webSettings.setAllowContentAccess(true);

        //Clear Cache and History
        myWebView.clearCache(false);
        // clearCache(false) drops only the in-memory cache and keeps disk files. Clearing history
        // means back navigation starts from whatever loads after this call.
        myWebView.clearHistory();

        //Accept Cookies
        CookieManager.getInstance().setAcceptCookie(true);
    }

    //Printing WebPages
    public void createWebPrintJob(WebView webView) {
        // Prints the page currently loaded in webView through the system print dialog. It uses
        // default attributes and a job name made of the app name followed by " Print Test".
        PrintManager printManager = (PrintManager) myActivity.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = myActivity.getString(R.string.app_name) + " Print Test";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        printManager.print(jobName, printAdapter, builder.build());
    }

    // Switches the user agent between the mobile and a desktop version
    public void setDesktopMode(WebView webView, boolean enabled) {
        // Starts from the current agent, so a failed rewrite still leaves a usable string.
        String newUserAgent = webView.getSettings().getUserAgentString();
        if (enabled) {
            try {
                String ua = webView.getSettings().getUserAgentString();
                // Takes the first parenthesised group, brackets included, and swaps it for the
                // desktop platform text. If either bracket is missing, or they are out of order,
                // substring throws and the catch keeps the unchanged agent read above.
                String androidOSString = webView.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                newUserAgent = webView.getSettings().getUserAgentString().replace(androidOSString, "X11; Linux x86_64");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null agent makes WebView fall back to its built-in default, which undoes an
            // earlier desktop switch.
            newUserAgent = null;
        }
        webView.getSettings().setUserAgentString(newUserAgent);
        // Wide viewport and overview mode follow the flag, so desktop pages render at full width
        // zoomed out, and mobile mode returns to device width.
        webView.getSettings().setUseWideViewPort(enabled);
        webView.getSettings().setLoadWithOverviewMode(enabled);
    }

    public void ourMoreApp(){

        try {
            // Tries the store app's market: link first. If no app handles that scheme, the
            // ActivityNotFoundException sends the same developer page to a browser over https
            // instead.
            myActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Studio")));
        } catch (ActivityNotFoundException ex) {
            myActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        }

    }
    /**
     * The argument is only a fallback. It is replaced by the installed package's versionName and
     * is passed on unchanged only if the package lookup fails.
     */
    public void updateAppVersion(String currentVersion) {
        try {
            currentVersion = myActivity.getApplicationContext().getPackageManager()
                    .getPackageInfo(myActivity.getPackageName(), 0).versionName;

            Log.e("Current Version", "::" + currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Whichever value was resolved above, installed or fallback, is handed to GetVersionCode
        // together with the Activity.
        new GetVersionCode(myActivity, currentVersion).execute();
    }


    /**
     * Maps a clicked menu id to its destination. Most ids load a page into myWebView, some open a
     * custom tab outside it, url7 and imageView load pages bundled in the app's assets, and
     * more_app calls ourMoreApp. An id with no match does nothing.
     */
    public void navigationbarUrl(WebView myWebView, int id){
        // Created on every call only to reach openCustomTab; it is not attached as a download
        // listener here.
        MyDownloadListener myDownloadListener = new MyDownloadListener(myActivity);

                if (id == R.id.url1){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/OfficeLoginNew.aspx");
                }else if (id == R.id.url2) {
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Staff/Stafflogin.aspx");
                }else if (id == R.id.url3){
                    // Entries sent to a custom tab leave the WebView's current page and its
                    // history untouched.
                    myDownloadListener.openCustomTab("https://rajshaladarpan.nic.in/SD2/Home/Staff/default.aspx");
                }else if (id == R.id.url4){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/CitizenCorner/SchoolSearch.aspx");
                }else if (id == R.id.url5){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/SchoolLogin.aspx");
                }else if (id == R.id.url6){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/OfficeLoginbs.aspx");
                }else if (id == R.id.url7){
                    myWebView.loadUrl("file:///android_asset/nsp.html");
                }else if (id == R.id.url8){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/CitizenCorner/Staff_Report_Dashbord.aspx");
                }else if (id == R.id.url9){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/CitizenCorner/Student_Report_Dashbord.aspx");
                }else if (id == R.id.url10){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/ShalaDarpanDownloadFormats.aspx");
                }else if (id == R.id.url11){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD4/Home/Public2/ViewAll.aspx?Search=Cir");
                }else if (id == R.id.url12){
                    myDownloadListener.openCustomTab("https://education.rajasthan.gov.in/content/raj/education/secondary-education/en/order/Secondary/prayas_2019.html");
                }else if (id == R.id.url13){
                    myWebView.loadUrl("https://rajsmsa.nic.in/public/ViewAll.aspx");
                }else if (id == R.id.url14){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/CitizenCorner/SchemeSearch.aspx");
                }else if (id == R.id.url15){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/Home/Public2/SchoolSummary.aspx");
                }else if (id == R.id.url16){
                    myDownloadListener.openCustomTab("http://gyansankalp.nic.in/Home/HomePage.aspx");
                }else if (id == R.id.url17){
                    myWebView.loadUrl("https://rajsmsa.nic.in/public/Default.aspx");
                }else if (id == R.id.url18){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD2/internship/home/Home.aspx");
                }else if (id == R.id.url19){
                    myDownloadListener.openCustomTab("https://rajpsp.nic.in/PSP3/Home/home.aspx");
                }else if (id == R.id.url20){
                    myDownloadListener.openCustomTab("https://rajpsp.nic.in/PSP1/Home/PrivateSchoolPortal.aspx");
                }else if(id == R.id.url21){
                    myDownloadListener.openCustomTab("https://mhrd.gov.in");
                }else if(id == R.id.url22){
                    myDownloadListener.openCustomTab("https://www.digitalindia.gov.in");
                }else if(id == R.id.url23){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/SD4/Home/Public2/CitizenCorner/Default.aspx");
                }else if(id == R.id.url24){
                    myDownloadListener.openCustomTab("https://rajcareerportal.com/");
                }else if (id == R.id.url_scholar_login){
                    myWebView.loadUrl("https://rajshaladarpan.nic.in/sd2/Scholarship/Login.aspx");
                }else if (id == R.id.imageView){

                    myWebView.loadUrl("file:///android_asset/index.html");
                }else if (id == R.id.more_app){
                    // Leaves the WebView alone and sends the user to the store listing instead.
                    ourMoreApp();
                }
            }


}
