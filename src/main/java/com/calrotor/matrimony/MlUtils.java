/*
 * Two stateless helpers. One copies a private SharedPreferences file into a string map. The other
 * builds and posts a notification from a string map whose keys give the channel, texts, id and
 * target URL. Tapping the notification or its single button opens MlWebView on load_url.
 */
package com.calrotor.matrimony;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class MlUtils {

	public HashMap<String, String> readFromsharedPref(Context context, String name) {
		HashMap<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
			// String.valueOf turns every stored type into text, so a boolean becomes "true" or
			// "false" and a number its decimal form. A file with no entries gives an empty map.
			values.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return values;
	}

	public void generateNotification_general(Context context, HashMap<String, String> data, Bitmap image) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent webViewIntent = new Intent(context, MlWebView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("load_url", data.get("load_url")).putExtra("is_newTab", data.get("is_newTab"));
		// The same immutable intent is both the content intent and the button action, so both open
		// the same URL.
		PendingIntent open = PendingIntent.getActivity(context, 0, webViewIntent, PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id comes from "type" and is created on every call. Creating a channel
			// whose id already exists only updates its name, so repeats are harmless.
			manager.createNotificationChannel(new NotificationChannel(data.get("type"), data.get("name"),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(data.get("type"));
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info).setLargeIcon(image).setSubText(data.get("time_txt"))
				.setContentTitle(data.get("title")).setContentText(data.get("message")).setContentIntent(open)
				.setAutoCancel(true).addAction(0, data.get("button1_txt"), open);
		// "code" must be an integer string; null or non-numeric text throws NumberFormatException.
		// A later notification with the same code replaces the earlier one.
		manager.notify(Integer.parseInt(data.get("code")), builder.build());
	}
}
