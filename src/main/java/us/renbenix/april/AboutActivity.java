/*
 * Shows the about screen: two setting rows each open SettingWebviewActivity with a page URL and
 * title passed as the "web_url" and "web_title" extras, and the toolbar back view acts as the back
 * key.
 */
package us.renbenix.april;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.view.widget.SettingItemMore;

public class AboutActivity extends BaseActivity {
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_about);
        initViews();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.about);

        SettingItemMore agreementCloud = (SettingItemMore) findViewById(R.id.option_item_about_service_agreements_cloud);
        SettingItemMore privacy = (SettingItemMore) findViewById(R.id.option_item_about_privacy);

        agreementCloud.getTitle().setText(R.string.about_service);
        privacy.getTitle().setText(R.string.about_privacy);

        agreementCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                // This page comes from the app's bundled assets, while the privacy row below loads
                // a remote http page.
                intent.putExtra("web_url", "file:///android_asset/www/service_april.html");
                // The key strings must match the ones SettingWebviewActivity reads.
                intent.putExtra("web_title", getResources().getString(R.string.about_service));
                startActivity(intent);
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                intent.putExtra("web_url", "http://www.photoapp.example/privacy_april_zh.html");
                intent.putExtra("web_title", getResources().getString(R.string.about_privacy));
                startActivity(intent);
            }
        });

        final View toolbarBack = findViewById(R.id.toolBarBack);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Adds nothing of its own and only defers to the base cleanup.
     */
    @Override
    protected void onCleanup() {
        super.onCleanup();
    }
}
