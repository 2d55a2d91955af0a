/*
 * Shows the agreement or privacy page in an in-app WebView with JavaScript enabled. A jumpType
 * extra of "userText" picks one of four agreement pages by substring of the subject. Any other
 * value, or none, builds the address from the subject, the URL-encoded app label and the current
 * time, so it differs on each launch.
 */
package com.velsavex.ad.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavex.ad.xm.R;
import com.velsavex.jni.JNIHelper;

import java.net.URLEncoder;

public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_layout);

        WebView webView = findViewById(R.id.wv_webview);

        //支持js加载
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        Intent intent = getIntent();
        String jumpType = intent.getStringExtra("jumpType");
        String pk = this.getSubject();
        String url = "";
        // The subject is matched against "ywhy", "qhwl" and "jfwx" in that order; anything else
        // gets the fallback page.
        if (jumpType != null && jumpType.equals("userText")) {
            if (pk.contains("ywhy")) {
                url = "https://xcx.studio.example/xcx/html/agreement_yw.html";
            } else if (pk.contains("qhwl")) {
                url = "https://xcx.studio.example/xcx/html/agreement_qh.html";
            } else if (pk.contains("jfwx")) {
                url = "https://xcx.studio.example/xcx/html/agreement_jf.html";
            } else {
                url = "https://xcx.studio.example/xcx/html/agreement_yz.html";
            }
        } else {

            String name = getAppName(this);
            // If encoding throws, for example on a null app label, the exception is swallowed and
            // url stays empty.
            try {
                url = "https://source.studio.example/file/h5/vivo/vivo.html?pkg=" + pk + "&appName=" + URLEncoder.encode(name, "utf-8") + "&time=" + System.currentTimeMillis();
            } catch (Exception e) {
            }
        }
        webView.loadUrl(url);

        // Reloading in the same view and returning true keeps every followed link inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // view.loadUrl 在应用程序内部加载
                view.loadUrl(url);
                return true;
            }
        });
    }


    /**
     * Resolves the app label resource to a string, returning null if any step throws.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A local config value under "subject" overrides the package name when that key exists.
     */
    private String getSubject() {

        String pk = getPackageName();

        if (JNIHelper.isLocalConfigKey("subject"))
            pk = JNIHelper.getLocalConfigStr("subject");

        return pk;
    }

}
