/*
 * Shows a bundled asset page in a WebView, named by the "file_name" extra. staysInAssets checks
 * the name first, and a rejected name leaves the WebView with no page loaded.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brilara.rigy.fllpzzl.R;

public class ViewLocalHtmlActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        webView = findViewById(R.id.privacy_policy);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The file URL access settings exist from API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        Intent i = getIntent();
        String pageToOpen = i.getStringExtra("file_name");
        if (!staysInAssets(pageToOpen)) {
            return;
        }
        String url = "file:///android_asset/"+pageToOpen;
        webView.loadUrl(url);
    }

    /**
     * Strips tabs and line breaks, URL-decodes once, strips them again and turns backslashes into
     * slashes, then rejects any ".." segment. For example, "a%2F..%2Fb" decodes to "a/../b" and
     * returns false.
     */
    private static boolean staysInAssets(String name) {
        if (name == null) {
            return true;
        }
        String decoded = Uri.decode(name.replaceAll("[\\t\\n\\r]", ""))
                .replaceAll("[\\t\\n\\r]", "")
                .replace('\\', '/');
        for (String segment : decoded.split("/")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }
}
