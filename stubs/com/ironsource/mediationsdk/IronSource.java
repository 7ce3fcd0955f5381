/*
 * Stand-in for the IronSource mediation SDK, which no registry serves. It keeps only the members
 * MyAdNetwork calls. No ad network is reachable, so every interstitial load fails and the
 * registered listener is told so.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    public enum AD_UNIT { INTERSTITIAL }

    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i("IronSource", "stand-in initialised for " + activity.getPackageName());
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        IronSourceError error = new IronSourceError(509, "No ad network is reachable");
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(error);
            Log.i("IronSource", "load failed (" + error + "), told " + interstitialListener.getClass().getName());
        }
    }
}
