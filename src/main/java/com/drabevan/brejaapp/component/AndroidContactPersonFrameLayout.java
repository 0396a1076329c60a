/*
 * FrameLayout that carries a Contact next to the view, so code holding the view can read back the
 * contact it was bound to. The contact starts null. It is only stored and returned, and has no
 * effect on layout or drawing.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drabevan.brejaapp.model.contact.Contact;

public class AndroidContactPersonFrameLayout extends FrameLayout
{

    private Contact androidContactPerson;

    public AndroidContactPersonFrameLayout(Context context)
    {
        super(context);
    }

    public AndroidContactPersonFrameLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public AndroidContactPersonFrameLayout(Context context, AttributeSet attributeset, int defStyle)
    {
        super(context, attributeset, defStyle);
    }

    public Contact getAndroidContactPerson()
    {
        return androidContactPerson;
    }

    public void setAndroidContactPerson(Contact contact)
    {
        androidContactPerson = contact;
    }
}
