/*
 * Robolectric tests that drive the app through Start.host and check its screen, service,
 * notification and log lines. They cover launch, deep links, install-referrer broadcasts and the
 * registration reminder. Static state (the AnalyticsTrackers singleton and the MlConstants
 * strings) is reset after each test, so no referrer or tracker leaks into the next test.
 */
package com.calrotor.matrimony;

import static com.calrotor.matrimony.MlConstants._LANDING_URL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.webkit.WebView;

import com.calrotor.kerala.matrimony.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * VIEW matches Start's "screen <class>: <url>" line for MlWebView. SPLASH is the asset page
	 * that the launcher screen loads.
	 */
	static final String SITE = "https://www.matchsite.example/", VIEW = "screen MlWebView: ", SPLASH = "file:///android_asset/webview_splash.html";
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void reset() throws Exception {
		// Clearing the private singleton by reflection makes the next test's app build a fresh
		// tracker. Renaming the field makes this throw NoSuchFieldException.
		Field instance = AnalyticsTrackers.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		MlConstants.referrer = MlConstants._QUERY_STRING = "";
	}

	/**
	 * Substring match, for log lines whose other fields vary between runs.
	 */
	boolean has(List<String> out, String part) {
		return out.stream().anyMatch(line -> line.contains(part));
	}

	@Test
	public void launcherOpensLandingPage() throws Exception {
		// A null link sends the launcher intent. The launcher screen finishes after loading the
		// splash page, and MlWebView then loads the landing page.
		List<String> out = Start.host(null, false);
		assertTrue(out.contains("screen OpenActivity (finished): " + SPLASH));
		assertTrue(out.contains(VIEW + _LANDING_URL));
	}

	@Test
	public void webViewKeepsLinkWithoutQuery() {
		// A suffix is set, but the URL has no '?', so it must load untouched.
		MlConstants._QUERY_STRING = "&utm_source=news";
		Intent about = new Intent().putExtra("load_url", SITE + "about");
		WebView web = Robolectric.buildActivity(MlWebView.class, about).setup().get().findViewById(R.id.webView);
		assertEquals(SITE + "about", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertNotNull(shadowOf(web).getWebViewClient());
	}

	@Test
	public void titledLinkSendsEvent() throws Exception {
		List<String> out = Start.host(SITE + "occupation/software_engineer", false);
		assertTrue(out.contains(VIEW + SITE + "occupation/software_engineer"));
		// Expects the label built from the last path segment with words capitalised:
		// software_engineer becomes "Software Engineer", and doctors-in-kochi below becomes
		// "Doctors In Kochi".
		assertTrue(has(out, "ea=Click, ec=WebSearch, el=Software Engineer,"));
	}

	@Test
	public void linkBranches() throws Exception {
		assertTrue(Start.host(SITE + "member_home", false).contains(VIEW + SITE + "member_home"));
		// A link on another host stays on an unfinished splash screen, and no dry-run hit is
		// logged.
		List<String> out = Start.host("https://links.matchsite.example/x", false);
		assertTrue(out.contains("screen OpenActivity: " + SPLASH));
		assertFalse(has(out, "Would have sent hit"));
		assertTrue(has(Start.host(SITE + "doctors-in-kochi", false), "ec=WebSearch, el=Doctors In Kochi,"));
	}

	void broadcast(Intent intent) {
		// The broadcast goes only to this package, with the install-referrer action. Idling the
		// main looper runs the receivers before the test continues.
		app.sendBroadcast(intent.setPackage(app.getPackageName()).setAction("com.android.vending.INSTALL_REFERRER"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerReachesLandingPage() throws Exception {
		broadcast(new Intent().putExtra("referrer", "utm_source=news&utm_medium=mail"));
		List<String> out = Start.host(null, false);
		assertTrue(out.contains("InstallReceiver: referrer: utm_source=news&utm_medium=mail"));
		assertTrue(out.contains("service CampaignTrackingService"));
		// The referrer shows up in the InstallReceiver log, starts CampaignTrackingService, and is
		// appended after '&' to the landing URL, which already has a query.
		assertTrue(out.contains(VIEW + _LANDING_URL + "&utm_source=news&utm_medium=mail"));
	}

	@Test
	public void referrerCases() {
		MlConstants._QUERY_STRING = "&old";
		// This broadcast has no referrer extra, and the direct call below has the wrong action, so
		// neither may change the stored strings. The single InstallReceiver log line comes from
		// this broadcast.
		broadcast(new Intent().putExtra("other", "x"));
		new ReferrerReceiver().onReceive(app, new Intent("other").putExtra("referrer", "new"));
		assertEquals("&old", MlConstants._QUERY_STRING);
		assertEquals("", MlConstants.referrer);
		assertEquals(1, ShadowLog.getLogsForTag("InstallReceiver").size());
	}

	@Test
	public void reminderInvitesToRegister() throws Exception {
		// With tap on and no saved profile_id, the service posts a register reminder, stops
		// itself, and tapping opens the landing page with notify_route=register.
		List<String> out = Start.host(null, true);
		assertTrue(out.contains("service MlServices (stopped)"));
		String text = "notification: Matchsite / " + app.getString(R.string.rgst_free_desc) + " [Register Free] ";
		// The subtext must be a 12-hour time such as 09:05 PM. \Q…\E quotes the resource text so
		// its punctuation isn't read as regex.
		assertTrue(out.stream().anyMatch(line -> line.matches("\\Q" + text + "\\E\\d\\d:\\d\\d [AP]M")));
		assertTrue(out.contains(VIEW + _LANDING_URL + "&notify_route=register"));
	}

	@Test
	public void reminderFollowsLogin() throws Exception {
		// A non-empty profile_id in this file suppresses the reminder. commit writes
		// synchronously, so the service sees the value at once.
		SharedPreferences.Editor login = app.getSharedPreferences("AppProfileIdSharedPref", Context.MODE_PRIVATE).edit();
		login.putString("profile_id", "42").commit();
		List<String> out = Start.host(null, false);
		assertTrue(out.contains("service MlServices (stopped)"));
		assertFalse(has(out, "notification"));
		// A direct start with a null intent must return START_NOT_STICKY, so the system won't
		// recreate the service after a kill.
		assertEquals(MlServices.START_NOT_STICKY, Robolectric.setupService(MlServices.class).onStartCommand(null, 0, 4));
		// Setting the id to empty, without removing the key, is enough to bring the reminder back.
		login.putString("profile_id", "").commit();
		// startService only queues the intent; the next host call runs the service and collects
		// its notification.
		app.startService(new Intent(app, MlServices.class));
		assertTrue(has(Start.host(null, false), "notification"));
	}
}
