/*
 * Backs a grid of device contacts that can be invited, one row per Contact with the full name in
 * upper case on a button. addItems appends contacts, recomputes the shared cell height from the
 * screen height and the contact count, and notifies the grid. getView recycles rows through an
 * InviteFriendViewHolder tag and applies that height and a background color chosen by position.
 * The class has no method that removes contacts, so they only accumulate.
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
import com.drabevan.brejaapp.model.contact.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The InviteFriendAdapter provides a grid containing
 * the android contacts that can be invited.
 * 
 */
public class InviteFriendAdapter extends BaseAdapter
{
    public InviteFriendAdapter(Context context) {
        this.context = context;
        contacts = new ArrayList<Contact>();
        inflater =
                   (LayoutInflater)this.context
                                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Splits the usable height evenly among contacts and never goes below the minimum cell height.
     * Example: 640 dp of screen minus 25 on a non-large screen and a 48 dp top bar leaves 567 dp.
     * With 200 contacts that is 2.835 dp each, so the minimum is used instead.
     */
    private void updateCellHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float minCellHeight =
                              context.getResources().getDimension(
                                                                  R.dimen.home_activity_min_cell_height)
                                              / metrics.density;
        // heightPixels and the top bar dimension are pixel values, so each is divided by density
        // to keep every term in dp.
        float cellHeightWithMargin =
                                     metrics.heightPixels
                                                     / metrics.density
                                                     - (isLargeScreen(context) ? 0 : 25)
                                                     - context.getResources().getDimension(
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
     * Masks the size bits of screenLayout and compares them to the large class, so large and
     * extra-large screens both count.
     */
    private boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    /**
     * Add the items to the grid to be shown.
     * 
     * @param androidPerson A set of android contact people.
     */
    public void addItems(Collection<Contact> androidPerson)
    {
        // A null collection is ignored and triggers no refresh. Otherwise contacts are appended
        // and the height is updated before notifying, because getView reads cellHeight.
        if (androidPerson != null) {
            contacts.addAll(androidPerson);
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
        return contacts.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Unlike the friend adapters, every entry is returned as is. An out-of-range position
        // throws from the list.
        return contacts.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AndroidContactPersonFrameLayout returnView = null;
        InviteFriendViewHolder holder = null;
        Contact contact = (Contact)getItem(position);
        
        // A new row is inflated without being attached to parent. A recycled row already carries
        // its holder as the tag, but its contact and button text must be reset for the new
        // position.
        if (convertView == null) {
            /**
             * This is the first time when we inflate the view.
             */
            convertView = inflater.inflate(R.layout.invitefriend_user_row, parent, false);
            ((AndroidContactPersonFrameLayout)convertView).setAndroidContactPerson(contact);
            returnView = (AndroidContactPersonFrameLayout)convertView;
            holder = new InviteFriendViewHolder(this);
            holder.button =
                            (Button)returnView
                                            .findViewById(R.id.invitefriend_activity_user_row_user_button);
            // toUpperCase with no argument uses the device's default locale, so that language's
            // case rules apply.
            holder.button.setText(contact.getFullName().toUpperCase());
            returnView.setTag(holder);
        }
        else {
            holder = (InviteFriendViewHolder)convertView.getTag();
            ((AndroidContactPersonFrameLayout)convertView).setAndroidContactPerson(contact);
            returnView = (AndroidContactPersonFrameLayout)convertView;
            holder.button =
                            (Button)returnView
                                            .findViewById(R.id.invitefriend_activity_user_row_user_button);
            holder.button.setText(contact.getFullName().toUpperCase());
        }
        
        // Converts the dp height to pixels for the current density. For example, 81 dp at density
        // 3 gives 243 px; the int cast below drops any fraction.
        float cellHeightInPixels =
                                   TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                             this.cellHeight,
                                                             context.getResources()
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
        
        int colorList[] = context.getResources().getIntArray(R.array.colorScale);
        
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
    
    private Context context;
    private List<Contact> contacts;
    private LayoutInflater inflater;
    private float cellHeight;
}
