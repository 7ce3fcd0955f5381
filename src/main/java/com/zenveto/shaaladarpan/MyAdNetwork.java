package com.zenveto.shaaladarpan;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Holds the activity both ad SDKs are initialised against. Each method starts one SDK and requests
 * a single interstitial.
 */
public class MyAdNetwork {

    Activity myActivity;
    MyAdNetwork(Activity activity){
        this.myActivity = activity;
    }


    /**
     * The listener is registered before loadInterstitial so that the ready or failed callback for
     * this load reaches it. Every callback body is empty, so nothing here ever shows the loaded
     * ad.
     */
    public void IronSourceAds(){
        // Iron source Ads Code
        IronSource.init(myActivity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setMetaData("Facebook_IS_CacheFlag","IMAGE");
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // Invoked when Interstitial Ad is ready to be shown after load function was called.
            }
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                // Invoked when there is a problem loading an ad, use ironSourceError parameter to determine the reason.
            }
            @Override
            public void onInterstitialAdOpened() {
                // Invoked when the Interstitial Ad Unit has opened, and user left the application screen.
                // This point can be thought of as a screen dismissal allowing the user to return to the application screen.
            }
            @Override
            public void onInterstitialAdClosed() {
                // Invoked when Interstitial Ad Unit is closed,
                // and the user is about to return to the application.
            }
            @Override
            public void onInterstitialAdShowSucceeded() {

            }
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                // Invoked when the method 'showInterstitial' is called and there is no available
                // ad to show or the ad show attempt has failed, use ironSourceError parameter to determine the reason
            }
            @Override
            public void onInterstitialAdClicked() {
                // Invoked when Interstitial Ad Unit is clicked.
            }
        });

        IronSource.loadInterstitial();

    }

    public void AudienceNetworksAdsFB(){

        // The SDK is initialised before the ad object is created. The InterstitialAd is a local
        // variable, so no reference to it outlives this call.
        AudienceNetworkAds.initialize(myActivity);
        InterstitialAd interstitialAd = new InterstitialAd(myActivity, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.loadAd();
    }

}
