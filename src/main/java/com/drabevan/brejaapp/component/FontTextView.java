/*
 * TextView that, when inflated from XML, loads its typeface from the asset named by its fontName
 * attribute and can upper-case its initial text through its upperCase attribute. Both passes read
 * the FontTextView styleable, and the typeface is loaded first. The code-only constructor skips
 * both passes. In the layout editor preview, isInEditMode makes them return at once.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.drabevan.brejaapp.R;

public class FontTextView extends TextView
{

    public FontTextView(Context context)
    {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        loadTypeface(context, attributeset);
        // Runs after super, so the android:text value from XML is already set and can be
        // upper-cased.
        applyAttributes(context, attributeset);
    }

    public FontTextView(Context context, AttributeSet attributeset, int defStyle)
    {
        super(context, attributeset, defStyle);
        loadTypeface(context, attributeset);
        applyAttributes(context, attributeset);
    }

    // The upperCase attribute asks for the text to be shown in upper case
    private void applyAttributes(Context context, AttributeSet attributeset)
    {
        // With no attribute set there is nothing to read, and in the editor preview the text is
        // left as written.
        if(isInEditMode() || attributeset == null)
        {
            return;
        }
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.FontTextView);
        for(int i = 0; i < typedarray.getIndexCount(); i++)
        {
            int j = typedarray.getIndex(i);
            switch(j)
            {
            default:
                break;

            case R.styleable.FontTextView_upperCase:
                if(typedarray.getBoolean(j, false))
                {
                    // Upper-cases only the text present now, using the default locale, so "join
                    // us" becomes "JOIN US". Text set later, for example by setText in an
                    // activity, keeps its own case.
                    setText(getText().toString().toUpperCase());
                }
                break;
            }
        }

        // recycle hands the TypedArray back to the framework, so it must not be read after this
        // point.
        typedarray.recycle();
    }

    // The fontName attribute names the font asset to use
    private void loadTypeface(Context context, AttributeSet attributeset)
    {
        if(isInEditMode())
        {
            return;
        }
        String fontName;
        if(attributeset != null)
        {
            TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.FontTextView);
            // This asset is used when fontName is absent from the attributes.
            fontName = "myDefaultFont.ttf";
            for(int i = 0; i < typedarray.getIndexCount(); i++)
            {
                int j = typedarray.getIndex(i);
                switch(j)
                {
                default:
                    break;

                case R.styleable.FontTextView_fontName:
                    fontName = typedarray.getString(j);
                    break;
                }
            }

            typedarray.recycle();
        } else
        {
            fontName = "myDefaultFont.ttf";
        }
        Typeface typeface;
        try
        {
            // createFromAsset throws when the named asset cannot be loaded. The catch logs the
            // failure and passes a null typeface on, so the view gets no custom font instead of
            // failing to inflate.
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        }
        catch(Exception exception)
        {
            Log.e("", "Could not get typeface: " + exception.getMessage());
            typeface = null;
        }
        setTypeface(typeface);
    }
}
