package us.renbenix.april;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchTest {

    private static Class<?> classOf(ComponentName component) {
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // job 3: About opens the service terms from the asset page
    @Test
    public void aboutOpensServiceTerms() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.title)).getText().toString());
        about.findViewById(R.id.option_item_about_service_agreements_cloud).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(SettingWebviewActivity.class, classOf(page.getComponent()));

        SettingWebviewActivity web = Robolectric.buildActivity(SettingWebviewActivity.class, page).setup().get();
        assertEquals(about.getString(R.string.about_service), ((TextView) web.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/service_april.html", url);
        about.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
