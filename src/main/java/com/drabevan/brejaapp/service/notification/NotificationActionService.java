/*
 * Handles the intents sent when a user taps a push notification or one of its action buttons. It
 * first dismisses the notification whose id the intent carries. If the intent has a nonempty
 * friend name, it starts either a send task or a block task. If it has a nonempty invitation id,
 * it opens the invitation detail screen. The extras keys read here must match the ones
 * GcmIntentService writes.
 */
package com.drabevan.brejaapp.service.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drabevan.brejaapp.request.SendNotificationTask;
import com.drabevan.brejaapp.request.BlockUserTask;
import com.drabevan.brejaapp.activity.InvitationDetailActivity;

import org.apache.http.message.BasicNameValuePair;

public class NotificationActionService extends IntentService
{
	
	public NotificationActionService ()
	{
		super(NotificationActionService.class.getSimpleName ());
	}
	
	@Override
	protected void onHandleIntent (Intent intent)
	{
		String friendName = intent.getStringExtra ("friendname_key");
		String invitationDetailsId = intent.getStringExtra ("notificationactioninvitationdetailsid_key");
		
		// Integer.MIN_VALUE marks a missing id, so an intent without one cancels nothing.
		int notificationId = intent.getIntExtra ("notificationid_key", Integer.MIN_VALUE);
		if (notificationId != Integer.MIN_VALUE)
		{
			NotificationManager notificationManager = (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);
			notificationManager.cancel (notificationId);
		}
		
		if (friendName != null && !friendName.isEmpty ())
		{
			// Send is checked first, so an intent with both flags only sends; a friend name with
			// neither flag does nothing.
			if (intent.getBooleanExtra ("notificationactionsmethodsend_key", false))
			{
				new SendNotificationTask (NotificationActionService.this).execute (new BasicNameValuePair ("friendName", friendName));
			}
			else if (intent.getBooleanExtra ("notificationactionsmethodblock_key", false))
			{				
				new BlockUserTask (NotificationActionService.this).execute (new BasicNameValuePair ("friendName", friendName));
			}			
		}
		// This check is independent of the friend branch, so a single intent could both start a
		// task and open the detail screen.
		if (invitationDetailsId != null && !invitationDetailsId.isEmpty ())
		{
			Intent invitationDetailIntent = new Intent (this, InvitationDetailActivity.class);
			// A service has no activity task of its own, so Android requires NEW_TASK to start an
			// activity from this context.
			invitationDetailIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			invitationDetailIntent.putExtra ("invitation_id", invitationDetailsId);
			
			startActivity (invitationDetailIntent);	
		}
	}
}
