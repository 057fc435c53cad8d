/*
 * Shows a privacy or service-terms page inside a JS-capable web view with a title bar and a back
 * button. The view is inflated in onCreateView, then onViewCreated wires the web view, title and
 * back button, takes an optional "url" argument and calls loadPage. loadPage sets the title and
 * hands a page key to resolveUrl, which turns it into the address to load. loadPage needs the view
 * set up first, because it writes to titleView and webView.
 */
package us.renbenix.april.view;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import java.util.Locale;

import us.renbenix.april.MainActivity;
import us.renbenix.april.R;
import us.renbenix.webview.PGJsWebView;

public class PrivacyFragment extends Fragment {

    private PGJsWebView webView;
    private TextView titleView;

    /**
     * Page key rather than an address: "privacy" selects the privacy page and any other value the
     * service terms; a non-empty "url" argument replaces it.
     */
    private String url = "privacy";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_privacy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = (PGJsWebView) view.findViewById(R.id.js_webview);
        this.webView.init(null, null);
        WebSettings settings = this.webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        titleView = (TextView) view.findViewById(R.id.title_text_title);


        view.findViewById(R.id.title_back_btn).setOnClickListener(v -> {
            onBackClick(v);
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("url");
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
        }

        loadPage(url);
    }

    private void onBackClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showPrivacy((String) null);
        }
    }

    public void loadPage(String url) {
        // Stored so the field reflects the page last loaded, including calls made from outside
        // after setup.
        this.url = url;

        if ("privacy".equals(url)) {
            titleView.setText(R.string.setting_privacy);
        } else {
            titleView.setText(R.string.setting_service);
        }
        webView.loadUrl(resolveUrl(url));
    }

    private String resolveUrl(String url) {
        Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        String region = locale.getCountry();

        // The key "privacy" maps to a remote http page; every other key maps to the bundled
        // service page under android_asset.
        if ("privacy".equals(url)) {
            url = (lang.equalsIgnoreCase("zh") && region.equalsIgnoreCase("cn")) ? "http://www.photoapp.example/privacy_zh.html" :
                    (lang.equalsIgnoreCase("zh") ? "http://www.photoapp.example/privacy_zh.html" : "http://www.photoapp.example/privacy_zh.html");
        } else {
            url = (lang.equalsIgnoreCase("zh") && region.equalsIgnoreCase("cn")) ? "file:///android_asset/www/service_april.html" :
                    (lang.equalsIgnoreCase("zh") ? "file:///android_asset/www/service_april.html" : "file:///android_asset/www/service_april.html");
        }

        return url;
    }
}
