package com.zenveto.shaaladarpan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version the store's details page gives after "Current Version" and, when it differs
 * from the installed one, offers the update. The system property store.url, when set, replaces the
 * store's address before the package name.
 */
public class GetVersionCode extends AsyncTask<Void, Void, String> {
    Activity myActivity;
    String currentVersion;

    GetVersionCode(Activity activity, String currentVersion) {
        this.myActivity = activity;
        this.currentVersion = currentVersion;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String storeUrl = System.getProperty("store.url", "https://play.google.com/store/apps/details?id=");
        try (InputStream in = new URL(storeUrl + myActivity.getPackageName() + "&hl=en").openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The version is the first text after the label, past any tags between them.
            Matcher matcher = Pattern.compile("Current Version(?:\\s|<[^>]*>)*([^<]+)").matcher(page);
            return matcher.find() ? matcher.group(1).trim() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String onlineVersion) {
        if (onlineVersion == null || onlineVersion.equals(currentVersion)) {
            return;
        }
        new AlertDialog.Builder(myActivity)
                .setTitle("Update available")
                .setMessage("A new version (" + onlineVersion + ") of " + myActivity.getString(R.string.app_name) + " is available.")
                .setPositiveButton("Update", (dialog, which) -> {
                    try {
                        myActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myActivity.getPackageName())));
                    } catch (ActivityNotFoundException ex) {
                        myActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myActivity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
