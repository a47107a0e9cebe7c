/*
 * Shows the privacy policy page from AppConfig.privacyPolicyUrl in a WebView, with a toolbar
 * button that acts like the system back key. http and https links stay inside the WebView; links
 * with any other scheme go to whichever app handles them, and load errors appear as a toast.
 */
package quanotix.autoblurbackground.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.util.AppConfig;

public class PivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;

    Toolbar toolbar;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton=(ImageView)toolbar.findViewById(R.id.backWeb);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // A scale of 1 together with overview mode and a wide viewport opens the page zoomed out
        // to its full width; pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(PivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean urlNotLoaded = false;
                // Links that are not http(s) are handed to another app
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    urlNotLoaded = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app takes this link, so the page stays as it is.
                    }
                }
                return urlNotLoaded;
            }
        });
        // The load starts only after the client is set, so links and errors on the first page
        // already go through it.
        webView.loadUrl(AppConfig.privacyPolicyUrl);
    }
}
