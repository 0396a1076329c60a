/*
 * Turns each incoming push message into a system notification. onHandleIntent checks the message
 * type and passes the extras to showNotification, which picks a layout from the category extra.
 * The two friend categories get reply and block buttons, while any other category, or none, opens
 * an invitation from the notification body. Every tap goes as an intent to
 * NotificationActionService and carries the notification id, so that service can dismiss it.
 * buildNotification supplies the shared title, text, vibration, optional sound and default tap
 * target.
 */
package com.drabevan.brejaapp.service.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.activity.InitialActivity;
import com.drabevan.brejaapp.service.notification.NotificationActionService;

public class GcmIntentService extends IntentService
{
	// id given to the next shown notification
	public static int		nextNotificationId		= 1;
	/**
	 * Fetched again on every showNotification call rather than once.
	 */
	private NotificationManager	notificationManager;
	
	public GcmIntentService ()
	{
		super ("GcmIntentService");
	}
	
	/**
	 * Returns the builder unbuilt so callers can add actions or replace the content intent first.
	 * By default a tap opens InitialActivity and the notification then dismisses itself.
	 */
	private NotificationCompat.Builder buildNotification (String message, String sound)
	{
		// Request code 0 with no flags, so every notification shares one PendingIntent for
		// InitialActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity (this, 0, new Intent (this, InitialActivity.class), 0);
		
		// The vibrate pattern {0, 700} waits 0 ms and then vibrates for 700 ms.
		NotificationCompat.Builder builder = new NotificationCompat.Builder (this)
		. setSmallIcon (R.drawable.ic_stat_notify_msg)
		. setContentTitle (getString (R.string.app_name))
		. setStyle (new NotificationCompat.BigTextStyle ().bigText (message))
		. setContentText (message)
		. setTicker (getString (R.string.app_name) + " " + message)
		. setVibrate (new long[]
		{ 0, 700 });
		
		if (sound != null && !sound.isEmpty ())
		{
			// A name such as "ding.caf" becomes "ding". That name is looked up as a raw resource,
			// and its numeric id goes into an android.resource URI for the sound.
			String s = sound.replace (".caf", "");
			int id = getResources ().getIdentifier (s, "raw", getPackageName ());
			builder.setSound (Uri.parse ("android.resource://" + getPackageName () + "/" + id));
		}
		
		builder.setAutoCancel (true);
		builder.setContentIntent (pendingIntent);
		
		return builder;
	}
	
	private void showNotification (Bundle extras)
	{
		notificationManager = (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);
		
		// Any of these extras may be absent, and getString then returns null. A null category
		// falls through to the invitation branch.
		String sound = extras.getString ("sound");
		String message = extras.getString ("message");
		String additionalInfo = extras.getString ("additionalInfo");
		String category = extras.getString ("category");
		
		// Post-increment hands out 1, 2, 3 and so on within this process. The same id goes into
		// every action intent, so NotificationActionService cancels exactly this notification.
		int notificationId = nextNotificationId++;
		
		// Both friend categories pass additionalInfo as the friend name. NotificationActionService
		// only starts a task when that name is nonempty.
		if (category != null && category.equals ("CATEGORY_BEERBACK"))
		{
			Intent replyIntent = new Intent (getApplicationContext (), NotificationActionService.class);
			replyIntent.putExtra ("notificationid_key", notificationId);
			replyIntent.putExtra ("friendname_key", additionalInfo);
			replyIntent.putExtra ("notificationactionsmethodsend_key", true);
			
			// Each action gets its own request code because the reply and block intents differ
			// only in extras, which PendingIntent matching ignores, so a shared code would merge
			// them. The codes 579 to 583 differ modulo 5, so adding 5 times the notification id keeps
			// every notification's codes apart, and FLAG_UPDATE_CURRENT never rewrites an earlier one's extras.
			PendingIntent replyPendingIntent = PendingIntent.getService (getApplicationContext (), 579 + 5 * notificationId,
					replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent blockIntent = new Intent (getApplicationContext (), NotificationActionService.class);
			blockIntent.putExtra ("notificationid_key", notificationId);
			blockIntent.putExtra ("friendname_key", additionalInfo);
			blockIntent.putExtra ("notificationactionsmethodblock_key", true);
			// For notification id 2 the codes are 589 and 590 here, 591 and 592 for an
			// added-friend message and 593 for an invitation. Id 3 starts at 594, so the ranges
			// never overlap.
			PendingIntent blockPendingIntent = PendingIntent.getService (getApplicationContext (), 580 + 5 * notificationId,
					blockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builderBeerback = buildNotification (message, sound);
			builderBeerback.addAction (new NotificationCompat.Action (R.drawable.ic_notification_reply,
					getResources ().getString (R.string.notification_categorybeerback_send), replyPendingIntent));
			builderBeerback.addAction (new NotificationCompat.Action (R.drawable.ic_notification_block,
					getResources ().getString (R.string.notification_categorybeerback_block), blockPendingIntent));
			
			// Notifying under the id stored in the action intents lets the handler cancel this
			// exact notification.
			notificationManager.notify (notificationId, builderBeerback.build ());
		}		
		else if (category != null && category.equals ("CATEGORY_ADDEDFRIEND"))
		{
			// Same layout as the branch above; only the button labels and the request codes
			// differ.
			Intent replyIntent = new Intent (getApplicationContext (), NotificationActionService.class);
			replyIntent.putExtra ("notificationid_key", notificationId);
			replyIntent.putExtra ("friendname_key", additionalInfo);
			replyIntent.putExtra ("notificationactionsmethodsend_key", true);
			
			PendingIntent replyPendingIntent = PendingIntent.getService (getApplicationContext (), 581 + 5 * notificationId,
					replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent blockIntent = new Intent (getApplicationContext (), NotificationActionService.class);
			blockIntent.putExtra ("notificationid_key", notificationId);
			blockIntent.putExtra ("friendname_key", additionalInfo);
			blockIntent.putExtra ("notificationactionsmethodblock_key", true);
			
			PendingIntent blockPendingIntent = PendingIntent.getService (getApplicationContext (), 582 + 5 * notificationId,
					blockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builderBeerback = buildNotification (message, sound);
			builderBeerback.addAction (new NotificationCompat.Action (R.drawable.ic_notification_reply,
					getResources ().getString (R.string.notification_categoryaddedviafindfriends_send), replyPendingIntent));
			builderBeerback.addAction (new NotificationCompat.Action (R.drawable.ic_notification_block,
					getResources ().getString (R.string.notification_categoryaddedviafindfriends_block), blockPendingIntent));
			
			notificationManager.notify (notificationId, builderBeerback.build ());
		}
		else
		{
			
			// This intent has no friend name and no send or block flag. NotificationActionService
			// therefore only cancels the notification and, when additionalInfo is nonempty, opens
			// that invitation.
			Intent invitationsIntent = new Intent (getApplicationContext (), NotificationActionService.class);
			
			invitationsIntent.putExtra ("notificationid_key", notificationId);
			invitationsIntent.putExtra ("notificationactioninvitationdetailsid_key", additionalInfo);
			
			PendingIntent invitationsPendingIntent = PendingIntent.getService (getApplicationContext (), 583 + 5 * notificationId,
					invitationsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builder = buildNotification (message, sound);
			// Replaces the InitialActivity content intent set in buildNotification, so a body tap
			// goes through NotificationActionService instead.
			builder.setContentIntent (invitationsPendingIntent);
			
			notificationManager.notify (notificationId, builder.build ());
		}
	}
	
	@Override
	protected void onHandleIntent (Intent intent)
	{
		Bundle extras = intent.getExtras ();
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance (this);
		String messageType = gcm.getMessageType (intent);
		
		if (!extras.isEmpty ()) // has effect of unparcelling Bundle
		{
			// Only regular messages produce a notification; other message types are passed over
			// with no action.
			if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals (messageType))
			{
				showNotification (extras);
				Log.i ("BREJAAPP", "Received: " + extras.toString ());
			}
		}
		// Called outside both checks, so it runs for every intent, including empty ones and
		// non-message types.
		GcmBroadcastReceiver.completeWakefulIntent (intent);
	}
}
