/*
 * Runnable that, when run, replaces a button's text with the string captured at construction and
 * leaves the button's current color as it is.
 */
package com.drabevan.brejaapp.activity;

import android.widget.Button;

class GroupEditTextRunnable implements Runnable {
    final GroupEditActivity activity;
    final Button button;
    final String text;

    GroupEditTextRunnable(GroupEditActivity activity, Button button, String text) {
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public void run() {
        button.setText(text);
    }
}
