/*
 * FrameLayout that holds a Place next to the view, so whoever has the view can get back the place
 * it shows. The place starts null. It is only stored and returned, and plays no part in layout or
 * drawing.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drabevan.brejaapp.model.Place;

public class PlaceFrameLayout extends FrameLayout
{
                private Place place;

                public PlaceFrameLayout(Context context)
                {
                                super(context);
                }

                public PlaceFrameLayout(Context context, AttributeSet attributeset)
                {
                                super(context, attributeset);
                }

                public PlaceFrameLayout(Context context, AttributeSet attributeset, int defStyle)
                {
                                super(context, attributeset, defStyle);
                }

public Place getPlace()
{
                return place;
}

public void setPlace(Place place)
{
                this.place = place;
}
}
