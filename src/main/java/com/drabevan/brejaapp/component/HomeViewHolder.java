/*
 * Caches the four views of a home grid row, and the adapter that built it, for HomeUserAdapter to
 * keep as the row's tag.
 */
package com.drabevan.brejaapp.component;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This class is used as holder.
 * 
 */
class HomeViewHolder
{
	HomeViewHolder( HomeUserAdapter adapterParam )
	{
		adapter = adapterParam;
	}
	
	Button userButton;
	Button blockButton;
	TextView fullNameView;
	RelativeLayout frontLayout;
	final HomeUserAdapter adapter;
}
