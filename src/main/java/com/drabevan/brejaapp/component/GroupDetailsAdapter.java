/*
 * Backs a grid listing the members of a group, one row per Friend showing the user name on a
 * button. Adding or clearing members recomputes one cell height shared by all rows: the screen
 * height in dp is divided by the member count, with a minimum height as the floor. The adapter
 * then notifies the grid. getView reuses recycled rows through a GroupDetailsViewHolder tag and
 * sets each row's height and a background color chosen by position.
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
 * Adapter to show a group of members in a row.
 * 
 */
public class GroupDetailsAdapter extends BaseAdapter
{
    
    public GroupDetailsAdapter(Context context) {
        myContext = context;
        items = new ArrayList<Friend>();
        layoutInflater =
                        (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Masks the size bits of screenLayout and compares them to the large class, so large and
     * extra-large screens both skip the 25 dp reduction below.
     */
    private boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    /**
     * Splits the usable height evenly among the members and never goes below the minimum cell
     * height. Example: a screen 1920 px tall at density 3 is 640 dp, minus 25 when not large and
     * minus a 144 px (48 dp) top bar leaves 567 dp. Nine members get 63 dp each, and 20 members
     * would get 28.35 dp, which the minimum replaces if it is larger.
     */
    private void updateCellHeight() {
        DisplayMetrics metrics = myContext.getResources().getDisplayMetrics();
        
        float minCellHeight =
                              myContext.getResources().getDimension(
                                                                    R.dimen.home_activity_min_cell_height)
                                              / metrics.density;
        
        // Both resource sizes are in pixels until divided by density, so every term here is in dp
        // before the subtraction.
        float cellHeightWithMargin =
                                     metrics.heightPixels
                                                     / metrics.density
                                                     - (isLargeScreen(myContext) ? 0 : 25)
                                                     - myContext.getResources().getDimension(
                                                                                             R.dimen.navigation_common_top_bar_height)
                                                                     / metrics.density;
        
        float cellHeight = cellHeightWithMargin / getCount();
        
        if (cellHeight < minCellHeight) {
            this.cellHeight = minCellHeight;
        }
        else {
            this.cellHeight = cellHeight;
        }
    }
    
    /**
     * Emptying the list drops the count to zero before the height is recomputed. The float
     * division then gives an infinite or NaN height instead of throwing.
     */
    public void clear() {
        items.clear();
        updateCellHeight();
        notifyDataSetChanged();
    }
    
    /**
     * 
     * @param friends Group details to show.
     * @param selectFirst Not used.
     */
    public void addItems(Collection<Friend> friends, boolean selectFirst)
    {
        // A null collection is ignored and triggers no refresh. Otherwise members are appended,
        // never replacing earlier ones, and the height is updated before notifying so getView
        // reads the new value.
        if (friends != null) {
            items.addAll(friends);
            updateCellHeight();
            notifyDataSetChanged();
        }
    }
    
    /**
     * Methods from adapter.
     */
    // /////////////////////////////////////////////////////////
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        Friend user = null;
        
        // Entries marked as groups come back as null.
        if (!items.get(position).isGroup()) {
            user = items.get(position);
        }
        return user;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendFrameLayout returnView = null;
        GroupDetailsViewHolder holder = null;
        Friend friend = (Friend)getItem(position);
        
        // A new row is inflated without being attached to parent. A recycled row already carries
        // its holder as the tag, but its friend and button text must still be reset for the new
        // position.
        if (convertView == null) {
            /**
             * This is the first time when we inflate the view.
             */
            convertView = layoutInflater.inflate(R.layout.group_details_user_row, parent, false);
            ((FriendFrameLayout)convertView).setFriend(friend);
            returnView = (FriendFrameLayout)convertView;
            holder = new GroupDetailsViewHolder(this);
            holder.button =
                            (Button)returnView.findViewById(R.id.group_details_user_row_button);
            holder.button.setText(friend.getUser().getUserName());
            returnView.setTag(holder);
        }
        else {
            holder = (GroupDetailsViewHolder)convertView.getTag();
            ((FriendFrameLayout)convertView).setFriend(friend);
            returnView = (FriendFrameLayout)convertView;
            holder.button = (Button)returnView
                            .findViewById(R.id.group_details_user_row_button);
            holder.button.setText(friend.getUser().getUserName());
        }
        
        // Turns the dp height back into pixels for the current density. For example, 63 dp at
        // density 3 gives 189 px; the int cast below drops any fraction.
        float cellHeightInPixels =
                                   TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                             this.cellHeight,
                                                             myContext.getResources()
                                                                             .getDisplayMetrics());
        
        ViewGroup.LayoutParams layoutParams = returnView.getLayoutParams();
        // A fresh row may have no params, so they are created with full width. Otherwise only the
        // height changes and the existing width is kept.
        if (layoutParams == null) {
            layoutParams =
                           new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                      (int)cellHeightInPixels);
        }
        else {
            layoutParams.height = (int)cellHeightInPixels;
        }
        returnView.setLayoutParams(layoutParams);
        
        int colorList[] = myContext.getResources().getIntArray(R.array.colorScale);
        
        // Positions below the last index of colorScale use their own color, and every later
        // position shares the last one. With five colors, positions 0 to 3 use their own entry and
        // 4 onward use entry 4. The array must not be empty.
        if (position < (colorList.length - 1)) {
            returnView.setBackgroundColor(colorList[position]);
            holder.button.setBackgroundColor(colorList[position]);
        }
        else {
            holder.button.setBackgroundColor(colorList[colorList.length - 1]);
            returnView.setBackgroundColor(colorList[colorList.length - 1]);
        }
        
        return returnView;
    }
    
    private Context myContext;
    private LayoutInflater layoutInflater;
    private List<Friend> items;
    private float cellHeight;
}
