/*
 * Shows the load_url extra in a JavaScript-enabled WebView whose WebViewClient keeps navigation
 * inside the app instead of a browser.
 */
package com.calrotor.matrimony;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrotor.kerala.matrimony.R;

public class MlWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		WebView webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		String load_url = getIntent().getStringExtra("load_url");
		// Only URLs that already have a '?' get the suffix, so site/about loads unchanged, as
		// AppTest checks.
		if (load_url.contains("?")) {
			load_url += MlConstants._QUERY_STRING;
		}
		webView.loadUrl(load_url);
	}
}
