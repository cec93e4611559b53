/*
 * Hosts the app by starting one activity, then repeatedly draining the main looper and building
 * whatever activities and services were queued, recording each as a text line. Afterwards it adds
 * the posted notifications and the GAv4 and InstallReceiver log lines. AppTest asserts on these
 * lines, and start prints them.
 */
package com.calrotor.matrimony;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/** The start, not a test: Robolectric hosts the app as Android would (-Durl=... opens a link, -Dtap=1 taps notifications). */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		host(System.getProperty("url"), System.getProperty("tap") != null).forEach(System.out::println);
	}

	static List<String> host(String link, boolean tap) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager packages = app.getPackageManager();
		// Grants every permission the manifest requests, so permission checks in screens and
		// services pass.
		shadowOf(app).grantPermissions(packages.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// In dry-run mode, analytics hits are only logged under GAv4, never sent, which is what
		// the tests look for.
		GoogleAnalytics.getInstance(app).setDryRun(true);
		// A null link gives the launcher intent. Any other link gives a browsable VIEW intent, as
		// a browser sends for a deep link.
		app.startActivity(link == null ? packages.getLaunchIntentForPackage(app.getPackageName())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		List<String> out = new ArrayList<>();
		run(app, out);
		// Notifications are read after the first run, so all posted ones are listed. actions[0]
		// needs at least one action, and MlUtils always adds one.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
			out.add("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT)
					+ " [" + n.actions[0].title + "] " + n.extras.get(Notification.EXTRA_SUB_TEXT));
			if (tap) {
				// Tapping sends the content intent and runs the loop again, so the screen it opens
				// is recorded too.
				n.contentIntent.send();
				run(app, out);
			}
		}
		// Logs are read last, so they include output from every screen and service started above.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("GAv4") || item.tag.equals("InstallReceiver")) out.add(item.tag + ": " + item.msg);
		}
		return out;
	}

	static void run(Application app, List<String> out) throws Exception {
		// Loops until neither an activity nor a service is waiting. idle() first runs posted work
		// that may queue more, and a waiting activity is always taken before any service.
		for (Intent intent; ; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				// resolveActivity maps an implicit deep-link intent to a declared activity through
				// the manifest filters.
				Class<?> screen = Class.forName(intent.resolveActivity(app.getPackageManager()).getClassName());
				Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
				// Expects the content view's first child to be a WebView; any other layout throws
				// ClassCastException.
				WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
				out.add("screen " + screen.getSimpleName() + (activity.isFinishing() ? " (finished): " : ": ")
						+ shadowOf(web).getLastLoadedUrl());
			} else if ((intent = shadowOf(app).getNextStartedService()) != null) {
				Class<?> service = Class.forName(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
				// create followed by startCommand with flags 0 and startId 1 imitates a single
				// startService. isStoppedBySelf shows whether the service called stopSelf.
				Service started = Robolectric.buildService(service.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
				out.add("service " + service.getSimpleName() + (shadowOf(started).isStoppedBySelf() ? " (stopped)" : ""));
			} else {
				return;
			}
		}
	}
}
