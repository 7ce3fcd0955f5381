/*
 * Handles downloads started from a WebView and opens addresses in a custom tab. PDF links and one
 * view-page address prefix are shown in a custom tab, with a plain ACTION_VIEW intent as the
 * fallback. Every other address gets a file name from getFileNameAsync and is then queued with the
 * system DownloadManager, carrying the page's cookies and user agent. On Android 6.0 and later,
 * nothing is fetched until storage write permission has been granted.
 */
package com.zenveto.shaaladarpan;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

public class MyDownloadListener implements DownloadListener {
    Activity myActivity;
    MyDownloadListener(Activity activity){
        this.myActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, the request is made with code 1 and this download is
            // dropped. Nothing here retries it, so the user has to start it again after granting.
            if (myActivity.getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                myActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        // A query string after .pdf makes the endsWith test fail, so "x.pdf?a=1" goes to the
        // download branch.
        if (url.endsWith(".pdf") || url.startsWith("https://rajshaladarpan.nic.in/SD4/Home/Public2/View.aspx?T=")) {
            try {
                openCustomTab(url);
            } catch (ActivityNotFoundException ex) {
                // Reached only when no app can show the custom tab; the address then goes to any
                // app that handles ACTION_VIEW for it.
                Intent defaultIntent = new Intent(Intent.ACTION_VIEW);
                defaultIntent.setData(Uri.parse(url));
                myActivity.startActivity(defaultIntent);
            }
        } else {
            // Only spaces are escaped, so "a b.doc" becomes "a%20b.doc"; every other character
            // passes through unchanged.
            String encodedUrl = url.replace(" ", "%20");
            // this function used to fetch the file name from the url
            // The lookup runs off the UI thread, and the download is queued when it comes back.
          getFileNameAsync getFileName = new getFileNameAsync() {
            @Override
            protected void onPostExecute(String fileName) {
                // A null name, or one whose hash code is zero, is replaced by
                // URLUtil.guessFileName, which works from the URL, the Content-Disposition header
                // and the MIME type.
                if (fileName == null || fileName.hashCode() == 0) {
                    fileName =
                            URLUtil.guessFileName(encodedUrl, contentDisposition, mimetype);
                }
                // Create the download request with destination - in this case downloads
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(encodedUrl));
                request.setMimeType(mimetype);
                // The cookies the WebView holds for this URL, along with its user agent, are
                // copied onto the request so the server sees the same session as the page.
                String cookies = CookieManager.getInstance().getCookie(encodedUrl);
                request.addRequestHeader("Cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading File");
                request.setTitle(fileName);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file is saved under fileName in the public Downloads folder, and its
                // notification stays visible after completion.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager dm = (DownloadManager) myActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                if (dm!=null) {

                    dm.enqueue(request);
                }
                // The toast appears even when no DownloadManager was available and nothing was
                // queued.
                Toast.makeText(myActivity.getApplicationContext(), "Downloading File", //To notify the Client that the file is being downloaded
                        Toast.LENGTH_LONG).show();
            }
          };
          // The request above is built only in onPostExecute, after the name lookup for encodedUrl
          // has returned.
          getFileName.execute(encodedUrl);
        }


    }

    // This method opens a Chrome Custom Tab with the URL.
    void openCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // set toolbar color and/or setting custom actions before invoking build()
        // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent

        int colorInt = Color.parseColor("#3F51B5"); //defining color

        // Every tab uses this single parsed toolbar colour as its default colour scheme.
        CustomTabColorSchemeParams defaultColors = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(colorInt)
                .build();

        builder.setDefaultColorSchemeParams(defaultColors);

        CustomTabsIntent customTabsIntent = builder.build();
        // launchUrl throws ActivityNotFoundException when nothing can show the tab;
        // onDownloadStart catches that exception.
        customTabsIntent.launchUrl(myActivity, Uri.parse(url));

    }
}
