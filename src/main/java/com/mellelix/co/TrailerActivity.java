/*
 * Builds YouTube's embed address from the KEY_TRAILER extra and loads it in a WebView that has
 * JavaScript on and autoplay allowed. The title comes from the aa2 extra, and the WebView is
 * destroyed along with the activity.
 */
package com.mellelix.co;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellelix.co.base.BaseActivity;
import com.modyolo.hulu.R;

/**
 * Plays a title's YouTube trailer: the video key (KEY_TRAILER) is opened as YouTube's embedded
 * player in a WebView, under the title (aa2).
 */
public class TrailerActivity extends BaseActivity {
    public static final String KEY_TRAILER = "com.mellelix.co.commons.key_trailer";

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trailer;
    }

    @Override
    public void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);
        tvTitle.setText(getIntent().getStringExtra("com.mellelix.co.commons.aa2"));

        // The embedded player runs on JavaScript; lifting the user-gesture rule lets autoplay=1
        // start the video without a tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra(KEY_TRAILER) + "?autoplay=1");
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its page and ends playback when the screen closes.
        webView.destroy();
        super.onDestroy();
    }
}
