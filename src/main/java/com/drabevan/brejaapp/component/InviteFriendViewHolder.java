package com.drabevan.brejaapp.component;

import android.widget.Button;

/**
 * This class is used to be as holder.
 * 
 */
class InviteFriendViewHolder
{
	/**
	 * Stored as the row tag, so getView can cast it back on reuse.
	 */
	InviteFriendViewHolder( InviteFriendAdapter adapterParam )
	{
		adapter = adapterParam;
	}
	
	Button button;
	final InviteFriendAdapter adapter;
}
