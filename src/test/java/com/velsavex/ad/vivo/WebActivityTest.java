/*
 * Checks which page WebActivity loads for the two links in SplashActivity's privacy dialog.
 * linkIntent builds a splash screen, clicks one link in its latest dialog and returns the intent
 * that click started. loadedUrl starts WebActivity with that intent and reads the last URL its
 * WebView loaded. The policy page carries the package, or the config's subject in its place, the
 * form-encoded app name and a numeric time. The user agreement page is chosen by subject, with a
 * default when none is set.
 */
package com.velsavex.ad.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velsavex.ad.xm.R;
import com.velsavex.jni.JNIHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String POLICY = "https://source.studio.example/file/h5/vivo/vivo.html?pkg=";

    @After
    public void tearDown() {
        // The config is static on JNIHelper, so it is reset after each test.
        JNIHelper.setLocalConfig(new JSONObject());
    }

    // The Intent that a link in the splash screen's privacy dialog sends.
    private static Intent linkIntent(int linkId) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(linkId).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String loadedUrl(Intent intent) {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }

    // The privacy-policy page carries the package and the URL-encoded app name.
    @Test
    public void privacyLinkOpensPolicyPageWithPackageAndAppName() {
        String url = loadedUrl(linkIntent(R.id.text5));
        // \Q…\E quotes the fixed part literally and \d+ matches the time digits; the space in the
        // app name is encoded as '+'.
        assertTrue(url, url.matches("\\Q" + POLICY + "com.velsavex.ad.xm&appName=Velsavex+Game&time=\\E\\d+"));
    }

    @Test
    public void policyPageUsesSubjectFromConfig() throws Exception {
        JNIHelper.setLocalConfig(new JSONObject().put("subject", "com.qhwl.game"));
        String url = loadedUrl(linkIntent(R.id.text5));
        assertTrue(url, url.startsWith(POLICY + "com.qhwl.game&appName=Velsavex+Game&time="));
    }

    @Test
    public void userLinkOpensAgreementChosenBySubject() throws Exception {
        Intent intent = linkIntent(R.id.userText);
        String[][] cases = {
                {"com.ywhy.game", "yw"}, {"com.qhwl.game", "qh"}, {"com.jfwx.game", "jf"}, {null, "yz"}};
        for (String[] c : cases) {
            JNIHelper.setLocalConfig(c[0] == null ? new JSONObject() : new JSONObject().put("subject", c[0]));
            assertEquals(c[0], "https://xcx.studio.example/xcx/html/agreement_" + c[1] + ".html", loadedUrl(intent));
        }
    }
}
