/*
 * Runnable that writes a locale's display name into a FontTextView and colours that text with the
 * baseOrange colour resource.
 */
package com.drabevan.brejaapp.activity;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.component.FontTextView;
import com.drabevan.brejaapp.locale.AppLocale;

class LocaleTextUpdater
    implements Runnable
{

    final SoundNotificationActivity activity;
    final FontTextView textView;
    final AppLocale locale;

    LocaleTextUpdater(SoundNotificationActivity activity, FontTextView textView, AppLocale locale)
    {
        this.activity = activity;
        this.textView = textView;
        this.locale = locale;
    }

    @Override
    public void run()
    {
        textView.setText(locale.getDisplayName());
        // The colour is read from the activity's base context each time run executes, not cached
        // when the runnable is built.
        textView.setTextColor(activity.getBaseContext().getResources().getColor(R.color.baseOrange));
    }
}
