/*
 * Shows the app's privacy policy page in a WebView under a toolbar with an up arrow. The up arrow,
 * the system back dispatcher and the back key on the WebView all step back through the page
 * history first. They close the screen only when there is no history left. A progress bar stays
 * visible from the start of loading until a page finishes.
 */
package com.talsavel.duplicatecontacts.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talsavel.duplicatecontacts.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    ProgressBar progressBar;
    Toolbar toolbar;
    WebView privacy_web_view;
    /**
     * Page address loaded once, by loadUrl.
     */
    private String strUrl = "http://www.policyhost.example/privacy_policy/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress);
        privacy_web_view = findViewById(R.id.privacy_web_view);
        loadUrl();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle back button click event
                goBack();
            }
        });

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
    }

    /**
     * Wide viewport with overview mode fits the page to the screen width, and pinch zoom is on
     * without the on-screen zoom buttons; any setup failure is only printed.
     */
    public void loadUrl() {
        try {
            WebSettings localWebSettings = privacy_web_view.getSettings();
            localWebSettings.setJavaScriptEnabled(true);
            localWebSettings.setLoadWithOverviewMode(true);
            localWebSettings.setUseWideViewPort(true);
            // The spinner is shown before the load starts and hidden by MyCustomizedWebClient when
            // a page finishes.
            progressBar.setVisibility(View.VISIBLE);
            localWebSettings.setBuiltInZoomControls(true);
            localWebSettings.setDisplayZoomControls(false);
            localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            privacy_web_view.setOnKeyListener(new backInWB());
            privacy_web_view.setWebViewClient(new MyCustomizedWebClient());
            privacy_web_view.loadUrl(strUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one page while history exists, otherwise finishes; with no WebView nothing
     * happens.
     */
    public void goBack() {
        try {
            if (privacy_web_view != null) {
                if (privacy_web_view.canGoBack()) {
                    privacy_web_view.goBack();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the key-down of back, and consumes it only when there is history to go back to;
     * returning false lets the event reach the activity, whose back callback runs goBack.
     */
    class backInWB implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                WebView webView = (WebView) view;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                        break;
                }
            }
            return false;
        }
    }

    private class MyCustomizedWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including pages reached by going back.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

        }
    }
}
