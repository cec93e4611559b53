/*
 * Keeps a static handle to the running process's Application, initialises AnalyticsTrackers and
 * starts MlServices at launch. trackEvent then sends category, action and label events to the APP
 * tracker, so it needs onCreate to have run first.
 */
package com.calrotor.matrimony;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

public class MlApplication extends Application {
	private static MlApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		AnalyticsTrackers.initialize(this);
		startService(new Intent(this, MlServices.class));
	}

	public static MlApplication getInstance() {
		return mInstance;
	}

	public void trackEvent(String category, String action, String label) {
		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder()
				.setCategory(category).setAction(action).setLabel(label).build());
	}
}
