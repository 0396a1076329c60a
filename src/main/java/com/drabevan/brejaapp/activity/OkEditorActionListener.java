/*
 * Makes a hardware Enter press or the keyboard's Done action in a text field run its activity's OK
 * handling, so submitting from the keyboard acts like pressing OK.
 */
package com.drabevan.brejaapp.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class OkEditorActionListener implements TextView.OnEditorActionListener {
    final BaseNavigationActivity activity;

    OkEditorActionListener(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A hardware Enter arrives with an event (acted on at key down only, not again at key up),
        // while the IME Done action arrives with a null event and an action id.
        if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
            // The view argument is always null here, so handleOKButton implementations must not
            // rely on it.
            activity.handleOKButton(null);
        }

        // Returning false lets the default editor action still run.
        return false;
    }
}
