/*
 * Passes each received push intent on to GcmIntentService under a wake lock, then reports success
 * to the broadcast's sender.
 */
package com.drabevan.brejaapp.service.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM message and hands it to GcmIntentService, keeping the device awake until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ComponentName component = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// The component is set on the received intent itself, so the service gets the same extras.
		startWakefulService(context, intent.setComponent(component));
		setResultCode(Activity.RESULT_OK);
	}
}
