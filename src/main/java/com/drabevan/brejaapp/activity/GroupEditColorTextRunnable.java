/*
 * When run, it sets a button's text color to the baseOrange resource and its text to the stored
 * string; the GroupEditActivity only supplies the resources for the color.
 */
package com.drabevan.brejaapp.activity;

import android.widget.Button;

import com.drabevan.brejaapp.R;

class GroupEditColorTextRunnable implements Runnable {
    final GroupEditActivity activity;
    final Button button;
    final String text;

    GroupEditColorTextRunnable(GroupEditActivity activity, Button button, String text) {
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public void run() {
        button.setTextColor(activity.getResources().getColor(R.color.baseOrange));
        button.setText(text);
    }
}
