/*
 * Adapts a list of app locales to rows that show each locale's display name, with the same fixed
 * height and position-based colors as the invitation rows. While drawing, each row compares its
 * locale code with the stored "locale" preference and records the matching text view through
 * setSelectedView. Callers should therefore read getSelectedView only after the matching row has
 * been drawn.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.locale.AppLocale;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocaleListAdapter extends BaseAdapter {

    private List<AppLocale> items;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Text view of the row whose code matched the stored locale, or null until such a row is
     * drawn; callers may also set it.
     */
    private View selectedView;

    private float rowHeightDp;

    public LocaleListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stored in dp: getDimension gives pixels, which are divided here by density and converted
        // back to pixels in getView.
        rowHeightDp = context.getResources().getDimension(R.dimen.home_activity_min_cell_height) / context.getResources().getDisplayMetrics().density;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void setSelectedView(View selectedView) {
        this.selectedView = selectedView;
    }

    /**
     * Adiciona itens
     *
     * @param locales itens a serem adicionados.
     */
    public void addLocales(Collection<AppLocale> locales) {
        // Null input is ignored; no method removes locales, so repeated calls keep appending.
        if (locales != null) {
            items.addAll(locales);
            // Com isso a lista será redesenhada automaticamente.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocaleRowHolder holder;
        // A fresh helper on each call means the stored "locale" is read again on every draw.
        PreferenceHelper utils = new PreferenceHelper(context);
        AppLocale appLocale = (AppLocale) getItem(position);
        FontTextView code;
        //Se a convertView =null ,  Está sendo desenhado na tela pela primeira vez.
        if (convertView == null) {
            //Infla uma janela passando o layout "xml".
            convertView = inflater.inflate(R.layout.sound_locale_row, parent, false);
            // Interessante, posso injetar a view e funciona depois. Logo não é necessário recria-la.
            holder = new LocaleRowHolder(this);
            // The inner RelativeLayout is looked up in both branches; the holder keeps it for the
            // background coloring below.
            holder.row = (RelativeLayout) convertView.findViewById(R.id.sound_notification_row);
            code = (FontTextView) holder.row.findViewById(R.id.sound_notification_textview);
            code.setText(appLocale.getDisplayName());
            convertView.setTag(holder);
        } else {
            // Reused row: its tag still holds the holder that was set when it was inflated.
            holder = (LocaleRowHolder) convertView.getTag();
            holder.row = (RelativeLayout) convertView.findViewById(R.id.sound_notification_row);
            code = (FontTextView) holder.row.findViewById(R.id.sound_notification_textview);
            code.setText(appLocale.getDisplayName());
            convertView.setTag(holder);
        }

        // Turns the dp height back into pixels for the current screen, e.g. 48dp at density 2.0
        // becomes 96px.
        float rowHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rowHeightDp, context.getResources().getDisplayMetrics());

        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) rowHeight);
        } else {
            layoutParams.height = (int) rowHeight;
        }
        convertView.setLayoutParams(layoutParams);

        int[] color = context.getResources().getIntArray(R.array.colorScale);
        // Colors follow the position up to the second-to-last entry, and all later rows take the
        // last color; e.g. with three colors, row 5 gets color[2].
        if (position < color.length - 1) {
            convertView.setBackgroundColor(color[position]);
            holder.row.setBackgroundColor(color[position]);
        } else {
            holder.row.setBackgroundColor(color[color.length - 1]);
            convertView.setBackgroundColor(color[color.length - 1]);
        }
        // A recycled row turns white first; a matching row then turns orange and becomes the
        // selected view. If several codes match, the last row drawn becomes the selected view.
        code.setTextColor(context.getResources().getColor(R.color.white));
        // A missing preference or a null locale leaves the text white and selectedView unchanged;
        // getCode must not be null when compared.
        if (utils.getString("locale") != null) {
            if (appLocale != null) {
                if (appLocale.getCode().equals(utils.getString("locale"))) {
                    code.setTextColor(context.getResources().getColor(R.color.baseOrange));
                    setSelectedView(code);
                }
            }
        }
        return convertView;
    }

}
