/*
 * Stand-in for the maker's us.renbenix.webview.PGJsWebView (a WebView with its JavaScript bridge; library not served).
 * It is a plain android.webkit.WebView: init(...) turns JavaScript on, keeps links inside the view and, when given
 * an object and a name, adds the object as the page's JavaScript interface.
 */
package us.renbenix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PGJsWebView extends WebView {

    public PGJsWebView(Context context) {
        super(context);
    }

    public PGJsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Object jsInterface, Object name) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        if (jsInterface != null && name != null) {
            addJavascriptInterface(jsInterface, String.valueOf(name));
        }
    }
}
