package com.belvono.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.web.js.WebJsInterface;
import me.elrania.abcnew.tool.R;
import zalvidex.base.DTActivity;

/** The app's web page screen: a back view over a WebView showing the given URL, whose scripts reach WebJsInterface. */
public class VpnHtmlActivity extends DTActivity {

    public static final String EXTRA_URL = "url";
    /** The name the page's scripts call the app by. */
    public static final String JS_INTERFACE = "VpnWebInterface";

    public WebView webView;

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(activity, VpnHtmlActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_html);
        findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebJsInterface(this), JS_INTERFACE);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
