/*
 * Handles the Play install referrer broadcast. It stores the referrer string in MlConstants and
 * sets the shared query string to an ampersand followed by that referrer. It then passes the same
 * intent to two library receivers, each inside its own try block, so a failure in one does not
 * stop the other.
 */
package com.calrotor.matrimony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle referrerParams = intent.getExtras();

		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			String referrerString = referrerParams.getString("referrer");
			if (referrerString != null) {
				MlConstants.referrer = referrerString;

				// Lets append referrer for _QUERY_STRING
				MlConstants._QUERY_STRING = "&" + MlConstants.referrer;

			}

			// for AppReferrerReceiver
			try {
				// Exceptions from either library receiver are swallowed.
				new com.google.ads.conversiontracking.InstallReceiver()
						.onReceive(context, intent);
			} catch (Exception e) {

			}

			// for GoogleReferrerReceiver
			try {
				new com.google.android.gms.analytics.CampaignTrackingReceiver()
						.onReceive(context, intent);
			} catch (Exception e) {

			}

		}
	}

}
