package com.drabevan.brejaapp.component;

import android.widget.Button;

/**
 * This class is used in the group creation grid as a holder to avoid findViews calls and improve performance.
 * 
 */
class CreateGroupViewHolder 
{	
	/**
	 * Kept as the row's tag; getView reads it back with a cast.
	 */
	CreateGroupViewHolder( CreateGroupAdapter adapterParam )
	{
		adapter = adapterParam;
	}
	
	
	Button button;
	final CreateGroupAdapter adapter;
}
