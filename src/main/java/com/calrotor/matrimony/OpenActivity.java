/*
 * Opens incoming links in the app's web view. It shows a local splash page and picks a URL: the
 * intent's data, or the landing URL when there is none. For certain public pages it derives a
 * readable title from the URL path and records a web-search analytics event for http or https
 * launches. It then forwards the unchanged URL to MlWebView and finishes. HTTP or HTTPS links
 * whose host matches the short-link domains return early, so no web view is started from here for
 * them.
 */
package com.calrotor.matrimony;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.calrotor.kerala.matrimony.R;

public class OpenActivity extends Activity {
	String load_url, app_title = null;

	private GoogleApiClient mClient;
	static Uri APP_URI;
	static Uri WEB_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		WebView splashWebView = findViewById(R.id.splashWebView);
		splashWebView.loadUrl("file:///android_asset/webview_splash.html");

		Intent primaryIntent = getIntent();
		Uri data = primaryIntent.getData();
		// Without data the landing URL is used, and the deep-link checks below run against it.
		if (data != null) {
			load_url = data.toString();
			if ((primaryIntent.getScheme().equals("https") || primaryIntent
					.getScheme().equals("http"))
					&& (data.getHost().contains(
							"links.matchsite.example") || data
							.getHost().contains(".app.link"))) {
				// Leaves onCreate before forwarding, so this activity stays on the splash for
				// these link hosts.
				return;
			}

		} else {
			load_url = MlConstants._LANDING_URL;
		}

		// path part of the url, used for deep linking; load_url itself is kept
		String path = load_url.replaceFirst("https://www.matchsite.example/", "");
		// Collapses doubled slashes so splitting yields fewer empty segments; for example "a//b"
		// becomes "a/b".
		path = path.replaceAll("//", "/");

		String[] segs = path.split("/");
		// A title is derived only when the first segment is not one of the member, internal or
		// admin sections listed here.
		if (MlConstants._ENABLE_DEEP_LINKING && segs.length > 0
				&& !segs[0].equals("profile")
				&& !segs[0].equals("communication")
				&& !segs[0].equals("user_log") && !segs[0].equals("error")
				&& !segs[0].equals("member_home")
				&& !segs[0].equals("ajax_call")
				&& !segs[0].equals("filter_ajax_call")
				&& !segs[0].contains("admin")
				&& !segs[0].equals("mobile_matrimony")) {

			// For example "occupation/software_engineer" gives two segments, and the title becomes
			// "software_engineer".
			if (segs.length == 2
					&& (segs[0].equals("occupation") || segs[0]
							.equals("education"))) {
				app_title = segs[1];
			} else if (segs.length == 1 && !segs[0].contains("?")) {
				app_title = segs[0];
			}
		}
		if (app_title!=null) {
			// One-character titles are ignored.
			if (app_title.length() > 1) {
				//for search actions
				APP_URI = Uri.parse("android-app://" + MlConstants.app_id
						+ "/https/www.matchsite.example/" + path);
				WEB_URL = Uri.parse(load_url);
				// Underscores and hyphens become spaces, and each word is capitalised, so
				// "software_engineer" ends up as "Software Engineer".
				app_title = app_title.replaceAll("_", " ");
				app_title = app_title.replaceAll("-", " ");
				String[] s = app_title.split(" ");
				StringBuffer fullname = new StringBuffer("");
				for (int i = 0; i < s.length; i++) {
					// Skips empty pieces produced by consecutive separators, which would otherwise
					// make charAt(0) throw.
					if (s[i].isEmpty()) continue;
					fullname.append(Character.toUpperCase(s[i].charAt(0)));
					fullname.append(s[i].substring(1));
					fullname.append(" ");
				}
				app_title = fullname.toString().trim();

				if (primaryIntent.getScheme().equals("http")
						|| primaryIntent.getScheme().equals("https")) {
					MlApplication.getInstance().trackEvent("WebSearch", "Click",
							app_title);
				} else if (primaryIntent.getScheme().equals("android-app")) {

				}
			}
		}

		// other urls open in the app webview

		final Intent webViewIntent = new Intent(this.getApplicationContext(),
				MlWebView.class);
		// The full original URL is passed on, not the stripped path.
		webViewIntent.putExtra("load_url", load_url);
		webViewIntent.putExtra("is_newTab", "0");
		startActivity(webViewIntent); // Redirect to Webview

		// Finishing removes this activity from the back stack, so Back does not return to the
		// splash.
		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connects only when a title was derived and a client exists; onStop mirrors the same
		// check.
		if (app_title!=null && mClient!=null) {
			mClient.connect();
		}
	}

	@Override
	public void onStop() {
		if (app_title!=null && mClient!=null) {
			mClient.disconnect();
		}
		super.onStop();
	}
}
