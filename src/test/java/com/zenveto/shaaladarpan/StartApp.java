package com.zenveto.shaaladarpan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app in Robolectric from its launcher intent, as Android does, and prints what the
 * screen shows. Not a test: run it with mvn -q test -Dtest=StartApp (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Page:  " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Home button: " + activity.findViewById(R.id.imageView).getContentDescription());
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle() + (menu.getItem(i).isCheckable() ? " [ ]" : ""));
        }
    }
}
