/*
 * Shows one web page in a PGJsWebView, taking the page URL and the toolbar title from the
 * "web_url" and "web_title" intent extras.
 */
package us.renbenix.april;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.webview.PGJsWebView;

public class SettingWebviewActivity extends BaseActivity {

    private PGJsWebView webView;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_webview);

        // Views must be bound first, because loadUrlFromIntent writes to titleView and webView.
        initViews();
        loadUrlFromIntent();
    }

    /**
     * Nothing to release here.
     */
    @Override
    protected void onCleanup() {

    }

    private void initViews() {
        webView = (PGJsWebView) findViewById(R.id.webview);
        backButton = (ImageView) findViewById(R.id.toolBarBack);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(SettingWebviewActivity.this::onBackClicked);
        webView.init(null, null);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void loadUrlFromIntent() {
        String url = getIntent().getStringExtra("web_url");
        String title = getIntent().getStringExtra("web_title");
        // If the "web_title" extra is absent, getStringExtra returns null and the title shows
        // empty.
        titleView.setText(title);
        webView.loadUrl(url);
    }
}
