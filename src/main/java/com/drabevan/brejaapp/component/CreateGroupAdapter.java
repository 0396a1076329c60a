/*
 * Backs a grid of friends for building a group, one row per Friend showing the user name on a
 * button. Each add or clear recomputes one cell height shared by all rows from the screen height
 * and the item count, then notifies the grid. getView applies that height, a background color
 * chosen by position and an orange text color for names in the highlight list. Recycled rows carry
 * a CreateGroupViewHolder as their tag.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.model.Friend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter showing the friends of the group creation grid.
 */
public class CreateGroupAdapter extends BaseAdapter
{
	public CreateGroupAdapter(Context context) 
	{
		myContext = context;
		items = new ArrayList<Friend>();
		layoutInflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	/**
	 * Masks the size bits of screenLayout and compares them to the large class, so large and
	 * extra-large screens both count as large.
	 */
	private boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) >= 
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Divides the usable screen height, in dp, evenly among all items and never goes below the
	 * minimum cell height. Example: 1920 px at density 3 is 640 dp, minus 25 on a non-large screen
	 * and a 144 px (48 dp) top bar leaves 567 dp, so 7 items get 81 dp each unless the minimum is
	 * larger. With zero items the float division does not throw; it yields an infinite or NaN
	 * height.
	 */
	private void updateCellHeight() {
		DisplayMetrics metrics =
				myContext.getResources().getDisplayMetrics();

		// getDimension returns pixels, so dividing by density puts this value in dp like the other
		// terms.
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

	public void clear( )
	{
		items.clear( );
		updateCellHeight( );
		notifyDataSetChanged( );
	}
	
	/**
	 * A null collection changes nothing and triggers no refresh; otherwise items are appended
	 * after the existing ones. The height is recomputed before notifying because getView reads
	 * cellHeight.
	 */
	public void addItems( Collection<Friend> friends , boolean selectFirst, boolean onTop)
	{
		if( friends != null )
		{
			items.addAll( friends );
			updateCellHeight( );
			notifyDataSetChanged( );
		}
	}
	
	public void addItemsWithHighlight( Collection<Friend> friends , boolean selectFirst, boolean onTop, List<String> highlightedNames)
	{
		if( friends != null )
		{
			items.addAll( friends );
			// Replaces any earlier highlight list rather than merging, and only when friends is
			// non-null. The list is kept by reference, and clear does not reset it.
			this.highlightedNames = highlightedNames;
			updateCellHeight( );
			notifyDataSetChanged( );
		}
	}
	
	/**
	 * Methods from adapter.
	 */
	///////////////////////////////////////////////////////////
	
	@Override
	public int getCount() 
	{
		return items.size( );
	}

	@Override
	public Object getItem(int position) 
	{
		// Entries whose isGroup is true come back as null.
		Friend user = null;
		
		if( !items.get(position).isGroup() )
		{
			user = items.get(position);
		}
		return user;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		FriendFrameLayout returnView = null;
		CreateGroupViewHolder holder = null;
		Friend friend = (Friend) getItem(position);
		
		if (convertView == null) 
		{
			/**
			 * This is the first time when we inflate the view.
			 */
			convertView = layoutInflater.inflate(R.layout.create_group_user_row, parent, false);
			((FriendFrameLayout)convertView).setFriend( friend );
			returnView = (FriendFrameLayout)convertView;
			holder = new CreateGroupViewHolder(this);
			holder.button =
							(Button)returnView.findViewById(R.id.create_group_activity_user_row_user_button);
			holder.button.setText(friend.getUser().getUserName());
			returnView.setTag(holder);
		} 
		else 
		{
			holder = (CreateGroupViewHolder) convertView.getTag( );
			((FriendFrameLayout)convertView).setFriend( friend );
			returnView = (FriendFrameLayout)convertView;
			holder.button =
							(Button)returnView.findViewById(R.id.create_group_activity_user_row_user_button);
			holder.button.setText(friend.getUser().getUserName());
		}
		
		// Converts the stored dp height back to pixels for the current density. The int cast below
		// truncates, so 243.6 px becomes 243.
		float cellHeightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.cellHeight, myContext.getResources().getDisplayMetrics());
		
		ViewGroup.LayoutParams layoutParams = returnView.getLayoutParams();
		// A freshly inflated row may have no layout params yet. Otherwise only the height is
		// changed, so the existing width is kept.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)cellHeightInPixels);    
		} else {
			layoutParams.height = (int) cellHeightInPixels;
		}
		returnView.setLayoutParams(layoutParams);
		
		int[] colorList = myContext.getResources().getIntArray(R.array.colorScale);
				
		// Positions below the last index of colorScale use their own entry, and every later
		// position reuses the last color. With five colors, positions 0 to 3 use their own entry
		// and 4 onward use entry 4. The array must not be empty, or index -1 throws.
		if (position < (colorList.length - 1)) {
			returnView.setBackgroundColor(colorList[position]);
			holder.button.setBackgroundColor(colorList[position]);
		}
		else {
			holder.button.setBackgroundColor(colorList[colorList.length-1]);
			returnView.setBackgroundColor(colorList[colorList.length-1]);
		} 
		
		// The text color is set in both branches so a recycled row never keeps the previous row's
		// highlight.
		if (this.highlightedNames != null && this.highlightedNames.contains(friend.getUser().getUserName())) {
			holder.button.setTextColor(myContext.getResources().getColor(R.color.baseOrange));
		} else {
			holder.button.setTextColor(myContext.getResources().getColor(R.color.white));
		}
		
		return returnView;
	}	
	private Context myContext;
	private LayoutInflater layoutInflater;
	private List<Friend> items;
	private float cellHeight;
	private List<String> highlightedNames;
}
