/*
 * When no profile id is saved, shows a free-registration notification and then stops. Both start
 * callbacks funnel into handleIntent, which reads the saved profile id from shared preferences. If
 * the id is missing or empty, it posts a notification built from string resources, a locally
 * formatted time and a landing URL that routes to registration. The service stops itself after
 * each request whether or not anything was posted. START_NOT_STICKY tells the system not to
 * recreate it after it is killed, and binding is not offered.
 */
package com.calrotor.matrimony;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calrotor.kerala.matrimony.R;

import java.util.Calendar;
import java.util.HashMap;

public class MlServices extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		return START_NOT_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		MlUtils ikNair = new MlUtils();

        //check for login
        HashMap<String, String> user = ikNair.readFromsharedPref(this, "AppProfileIdSharedPref");
        String profile_id = null;
        // An empty preference map leaves profile_id null, which is treated the same as a blank id
        // below.
        if (!user.isEmpty()) {
            profile_id = user.get("profile_id");
        }

        //show suggestion notification
        if (profile_id == null || profile_id.length() == 0) {
            //if not yet logged in
            Calendar c = Calendar.getInstance();

            // HOUR runs 0 to 11, so 0 is shown as 12 and single digits are zero-padded; for
            // example 3:05 PM gives "03", "05" and AM_PM 1, producing "03:05 PM".
            int hour = c.get(Calendar.HOUR);
            String hour_in_String = (hour == 0) ? "12" : (hour < 10 ? "0" + hour : hour + "");
            int minute = c.get(Calendar.MINUTE);
            String min_in_String = (minute < 10) ? "0" + minute : minute + "";
            String AM_PM = (c.get(Calendar.AM_PM) == 0) ? "AM" : "PM";

            String timeStampString = hour_in_String + ":" + min_in_String + " " + AM_PM;

            HashMap<String, String> data = new HashMap<String, String>();

            data.put("title", getString(R.string.app_name));
            data.put("button1_txt", getString(R.string.rgst_free));
            data.put("time_txt", timeStampString);
            data.put("message", getString(R.string.rgst_free_desc));
            data.put("type", "REGISTER");
            data.put("code", "1");
            data.put("name", "Registration");
            // The extra route parameter is what directs the landing page to registration.
            data.put("load_url", MlConstants._LANDING_URL + "&notify_route=register");
            data.put("is_newTab", "0");
            ikNair.generateNotification_general(getApplicationContext(), data, null);
        }
		// Runs on every path, so each start request leaves the service stopped.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
