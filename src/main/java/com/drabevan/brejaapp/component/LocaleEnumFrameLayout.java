/*
 * FrameLayout that holds an AppLocale next to the view, so whoever has the view can get back the
 * locale it shows. The value starts null. It is only stored and returned, and plays no part in
 * layout or drawing.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drabevan.brejaapp.locale.AppLocale;

public class LocaleEnumFrameLayout extends FrameLayout
{
                private AppLocale localeEnum;

                public LocaleEnumFrameLayout(Context context)
                {
                                super(context);
                }

                public LocaleEnumFrameLayout(Context context, AttributeSet attributeset)
                {
                                super(context, attributeset);
                }

                public LocaleEnumFrameLayout(Context context, AttributeSet attributeset, int defStyle)
                {
                                super(context, attributeset, defStyle);
                }

public AppLocale getLocaleEnum()
{
                return localeEnum;
}

public void setLocaleEnum(AppLocale appLocale)
{
                localeEnum = appLocale;
}
}
