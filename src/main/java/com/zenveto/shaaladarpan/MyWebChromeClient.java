/*
 * Chrome client for the main WebView that handles file inputs and shows pages opened as new
 * windows inside an in-app child panel. onShowFileChooser keeps the page's callback in
 * uploadMessage and launches the system chooser with REQUEST_SELECT_FILE. onCreateWindow builds
 * one child WebView, configures it through MyCustomMethod and MyDownloadListener, places it in
 * browserLayout inside childLayout, and hands it back to WebView through the transport message.
 * closeChild, minimizeChild and maximizeChild slide childLayout and update the title, the button
 * label and max_mini, while isChildOpen reports childLayout's visibility.
 */
package com.zenveto.shaaladarpan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MyWebChromeClient extends WebChromeClient {
    Activity myActivity;
    /**
     * Callback of the file input that is waiting for a choice. It stays set while the chooser is
     * open and is completed with null if another chooser starts first.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    // WebView shown in the child window
    WebView newView;
    RelativeLayout childLayout;
    RelativeLayout browserLayout;
    LinearLayout buttonLayout;
    Button minimizeButton;
    // Maintains the state of child window
    String max_mini = "max";
    // custom Title bar
    private TextView titleText;
    // progress bar for loading WebViews
    private ProgressBar progressBar;


    public MyWebChromeClient(Activity activity, RelativeLayout
            mainChildLayout, RelativeLayout browserLayout,TextView titleText, LinearLayout buttonLayout,
                      Button minimizeButton){
        this.myActivity = activity;
        this.childLayout = mainChildLayout;
        this.browserLayout = browserLayout;
        this.titleText = titleText;
        this.buttonLayout = buttonLayout;
        this.minimizeButton = minimizeButton;
        // Looked up in the Activity's current layout. If progressBarNewTab is absent, this is null
        // and the page callbacks below only log the resulting exception.
        progressBar = activity.findViewById(R.id.progressBarNewTab);

    }

    // Opens the file chooser for file input fields
    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Double check that we don't have any existing callbacks
        if (uploadMessage != null) {
            // Completing the old callback with null tells its page that no file was picked, which
            // frees that input before the new callback replaces it.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        uploadMessage = filePathCallback;

        // createIntent builds the chooser intent from the input's accept types and its
        // multiple-selection flag.
        Intent intent = fileChooserParams.createIntent();
        try {
            myActivity.startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            // Returning false with no stored callback tells WebView that the chooser did not open,
            // so the page is not left waiting.
            uploadMessage = null;
            Toast.makeText(myActivity, "Cannot Open File Chooser", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateWindow(
            final WebView view, boolean isDialog,
            boolean isUserGesture, Message resultMsg) {
        // Only one child window exists at a time. Any earlier child view is removed and destroyed
        // before the new one is added.
        browserLayout.removeAllViews();
        if (newView != null) {
            newView.destroy();
        }

        // Shown right away, so isChildOpen is already true before the new view has loaded
        // anything.
        childLayout.setVisibility(View.VISIBLE);

        // Creating an instance of WebView
        newView = new WebView(myActivity);



        // Enable Javascript

        MyCustomMethod myCustomMethod = new MyCustomMethod(myActivity);
        // Gets the same settings as the main view, including multiple-window support, so a page in
        // the child can itself trigger onCreateWindow and replace the child.
        myCustomMethod.setWebsetting(newView);

        MyDownloadListener myDownloadListener = new MyDownloadListener(myActivity);
        // Downloads started in the child follow the same path as downloads from the main view.
        newView.setDownloadListener(myDownloadListener);


        // Set Web View Client
        newView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                try {
                    // The try/catch means a missing progress bar only logs a warning and does not
                    // stop the page load.
                    progressBar.setVisibility(View.VISIBLE);
                }catch (Exception e){ Log.w("progressbar exception","progressbar exception on pagestart is -"+e);
                }

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                try {
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.w("progressbar exception", "progressbar exception is -" + e);
                    }

                // The title bar follows the child page's title each time a page finishes loading.
                titleText.setText (view.getTitle());

                hidesomeid hidesomeid = new hidesomeid();
                // Runs on every finished page in the child, receiving that page's URL.
                hidesomeid.hidesomeitems(view, url);
            }
        });
        newView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        browserLayout.addView(newView);
        // resultMsg.obj carries the transport that WebView supplied. The new view has to be set on
        // it and the message sent, otherwise the opened window never receives its view.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;


        transport.setWebView(newView);
        resultMsg.sendToTarget();

        // code to activate slide up animation for new child
        Animation slideUpAnimation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_up);

        // Runs after the view has been added and handed over, so the panel slides up already
        // holding the child page.
        childLayout.startAnimation(slideUpAnimation);
        browserLayout.setVisibility(View.VISIBLE);

        // resetting max mini button
        minimizeButton.setText("minimize");
        // A new window always starts maximized, even if the previous child was minimized.
        max_mini = "max";

        return true;

    }



    // A method to close the child
    public void closeChild(){
        // animate to slide down
        final Animation slideDownAnimation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_down);

        childLayout.startAnimation(slideDownAnimation);

        // anime lister
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleText.setText ("");

                // INVISIBLE takes effect only when the slide ends, so isChildOpen stays true
                // during the animation. The child WebView and its page are kept.
                childLayout.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    /**
     * Hides only browserLayout when the slide ends; childLayout stays VISIBLE, so isChildOpen
     * still returns true while minimized.
     */
    public void minimizeChild(){
        final Animation slideDownAnimation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_down);

        childLayout.startAnimation(slideDownAnimation);

        // anime lister
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleText.setText ("");

                // hiding browserLayout
                browserLayout.setVisibility(View.GONE);

                max_mini = "mini";
                minimizeButton.setText("maximize");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });

    }
    public void maximizeChild(){

        // browserLayout becomes visible before the slide starts, so the child page moves up
        // together with the panel.
        browserLayout.setVisibility(View.VISIBLE);

        final Animation slideUpAnimation = AnimationUtils.loadAnimation(myActivity, R.anim.slide_up);

        childLayout.startAnimation(slideUpAnimation);

        // anime lister
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Restores the title that minimizeChild cleared, reading it from the kept child
                // view.
                titleText.setText (newView.getTitle());

                max_mini = "max";
                minimizeButton.setText("minimize");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    /**
     * True from onCreateWindow onward, while the panel is minimized, and until a closeChild slide
     * has finished.
     */
    public boolean isChildOpen() {
        // will denote to status if your child is open or not
        return childLayout.getVisibility() == View.VISIBLE;
    }

}
