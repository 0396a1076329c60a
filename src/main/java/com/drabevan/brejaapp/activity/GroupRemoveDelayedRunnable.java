/*
 * Runnable that, when run, replaces a button's text with the string captured at construction;
 * unlike the add variant, it does not change the text color.
 */
package com.drabevan.brejaapp.activity;

import android.widget.Button;

class GroupRemoveDelayedRunnable implements Runnable {
    final CreateGroupListActivity activity;
    final Button button;
    final String text;

    GroupRemoveDelayedRunnable(CreateGroupListActivity activity, Button button, String text) {
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public void run() {
        button.setText(text);
    }
}
