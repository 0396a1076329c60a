/*
 * Backs the home grid with two lists, individual friends followed by groups, which the grid sees
 * as one sequence. Adding or clearing recomputes one shared cell height from the screen height and
 * the total count, then notifies the grid. getView sizes each recycled row and colors it by
 * position. It shows the group button only for groups and dims the user button of blocked entries.
 * Row views are cached in a HomeViewHolder kept as the view tag.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.model.Friend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The HomeUserAdapter provides a grid containing
 * all the users and groups the current user has.
 * 
 */
public class HomeUserAdapter extends BaseAdapter
{
	public HomeUserAdapter(Context context) 
	{
		myContext = context;
		friends = new ArrayList<Friend>( );
		groupFriends = new ArrayList<Friend>( );
		layoutInflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	private boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) >= 
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Uses the same height rule as the other grid adapters, but getCount includes groups. With 567
	 * dp left after the margins, 5 friends and 2 groups give 81 dp per cell, or the minimum if
	 * that is larger.
	 */
	private void updateCellHeight() {
		DisplayMetrics metrics =
				myContext.getResources().getDisplayMetrics();

		float minCellHeight = myContext.getResources().getDimension(R.dimen.home_activity_min_cell_height) / 
				metrics.density;

		float cellHeightWithMargin = metrics.heightPixels / metrics.density - 
				(isLargeScreen(myContext) ? 0 : 25) - 
				myContext.getResources().getDimension(R.dimen.navigation_common_top_bar_height) / metrics.density;

		float cellHeight = cellHeightWithMargin / getCount();

		if (cellHeight < minCellHeight) {
			this.cellHeight = minCellHeight;
		} else {
			this.cellHeight = cellHeight;
		}
	}

	/**
	 * Returns the first friend whose user name equals name exactly, or null. Groups are never
	 * searched.
	 */
	public Friend findByName( String name )
	{
		for( Friend f: friends )
		{
			if( f.getUser().getUserName().equals( name ) )
			{
				return f;
			}
		}
		return null;
	}
	
	public void clear( )
	{
		friends.clear( );
		groupFriends.clear();
		updateCellHeight( );
		notifyDataSetChanged( );
	}
	
	/**
	 * This method move a whole user row to the top
	 * position.
	 * 
	 * @param friend Friend to move to the top.
	 */
	public void moveToTop( Friend friend )
	{
		//Maybe the friend is not in this list.
		friends.remove( friend );
		//Needs to add on the top.
		friends.add( 0 , friend );
		// At this point friend is at index 0 whether or not it was already listed, and remove
		// drops only its first equal entry. Groups keep their place after all friends, and the
		// cell height is not recomputed.
		notifyDataSetChanged( );
	}
	
	public void addItems( Collection<Friend> friends , boolean groups )
	{
		if( friends != null )
		{
			// The flag only picks the target list. Groups always render after every friend,
			// whatever order the calls come in.
			if( !groups )
				this.friends.addAll( friends );
			else
				groupFriends.addAll( friends );
			updateCellHeight( );
			notifyDataSetChanged( );
		}
	}
		
	/**
	 * Methods from adapter.
	 */
	/////////////////////////////////////////////////////////////
	
	@Override
	public int getCount() 
	{
		return friends.size( ) + groupFriends.size();
	}

	@Override
	public Object getItem(int i) 
	{
		// Maps one index over both lists: with 3 friends and 2 groups, index 4 returns
		// groupFriends.get(1). An index at or beyond the total throws from the groups list.
		return ( i < friends.size( ) ?  friends.get( i ) : groupFriends.get( i - friends.size() ) );
	}

	@Override
	public long getItemId(int i) 
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) 
	{ 
		FriendFrameLayout returnView = null;
		HomeViewHolder holder = null;
		Friend friend = (Friend) getItem(i);
		
		if (view == null) 
		{
			/**
			 * This is the first time when we use the view, inflate and
			 * bind data to local fields.
			 */
			view = layoutInflater.inflate(R.layout.home_activity_user_row, viewGroup, false);
			((FriendFrameLayout)view).setFriend( friend );
			returnView = (FriendFrameLayout)view;
			holder = new HomeViewHolder(this);
			holder.userButton = (Button)returnView.findViewById(R.id.home_activity_user_row_user_button);
			holder.blockButton = (Button)returnView.findViewById(R.id.home_activity_user_row_block_button);
			holder.fullNameView = (TextView)returnView.findViewById(R.id.home_activity_user_row_fullname_textview);
			holder.frontLayout = (RelativeLayout)returnView.findViewById( R.id.front );
			holder.userButton.setText(friend.getUser().getUserName());
			holder.fullNameView.setText(friend.getUser().getFullName());
			
			returnView.setTag(holder);
		} 
		else 
		{
			holder = (HomeViewHolder) view.getTag( );
			((FriendFrameLayout)view).setFriend( friend );
			returnView = (FriendFrameLayout)view;
			holder.userButton = (Button)returnView.findViewById(R.id.home_activity_user_row_user_button);
			holder.blockButton = (Button)returnView.findViewById(R.id.home_activity_user_row_block_button);
			holder.fullNameView = (TextView)returnView.findViewById(R.id.home_activity_user_row_fullname_textview);
			holder.frontLayout =(RelativeLayout)returnView.findViewById( R.id.front );
			holder.userButton.setText(friend.getUser().getUserName());
			holder.fullNameView.setText(friend.getUser().getFullName());
		}
		
		float cellHeightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.cellHeight, myContext.getResources().getDisplayMetrics());
		
		ViewGroup.LayoutParams layoutParams = returnView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)cellHeightInPixels);    
		} else {
			layoutParams.height = (int) cellHeightInPixels;
		}
		returnView.setLayoutParams(layoutParams);
		
		
		/**
		 * The group see button is only shown for groups.
		 */
		if( !friend.isGroup( ) )
		{
			// INVISIBLE hides the button but keeps its space in the layout.
			returnView.findViewById( R.id.home_activity_user_row_group_see_button ).setVisibility( View.INVISIBLE );
		}
		else
		{
			returnView.findViewById( R.id.home_activity_user_row_group_see_button ).setVisibility( View.VISIBLE );
		}
		
		int[] colorList = myContext.getResources().getIntArray(R.array.colorScale);
		
		// The colorScale rule is applied to the combined index, so groups continue the color
		// sequence after the friends. The array must not be empty.
		if (i < (colorList.length - 1)) {
			returnView.setBackgroundColor(colorList[i]);
			holder.frontLayout.setBackgroundColor(colorList[i]);
		}
		else {
			holder.frontLayout.setBackgroundColor(colorList[colorList.length-1]);
			returnView.setBackgroundColor(colorList[colorList.length-1]);
		}
		
		// Every property is set in both branches so a recycled row never keeps the previous
		// entry's blocked state.
		if (friend.isBlocked()) {
			
			holder.userButton.setEnabled(false);
			// setAlpha exists only from API 11. Older versions show the disabled state through a
			// text color instead, which the unblocked branch resets to white.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				holder.userButton.setTextColor(myContext.getResources().getColor(R.color.whiteDisabledButton));
			} else { 
				holder.userButton.setAlpha(0.4f);
				
			}
			holder.blockButton.setText(myContext.getString(R.string.home_activity_back_unblock_button));
		} else {
			holder.userButton.setEnabled(true);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				holder.userButton.setTextColor(Color.WHITE);
			} else { 
				holder.userButton.setAlpha(1f);
			}
			holder.blockButton.setText(myContext.getString(R.string.home_activity_back_block_button));
		}
		return returnView;
	}	
	
	private Context myContext;
	private LayoutInflater layoutInflater;
	private List<Friend> friends;
	private List<Friend> groupFriends;
	private float cellHeight;
}
