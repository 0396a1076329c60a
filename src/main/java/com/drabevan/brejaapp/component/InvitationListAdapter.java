/*
 * Feeds an AdapterView such as a ListView with invitation rows. Callers fill or empty the list
 * through addInvitations and clearInvitations, which both request a redraw, and the framework then
 * calls getCount, getItem and getView for each visible position. getView inflates or reuses a row
 * and fills its texts from the invitation and the stored user name. It then forces a fixed height
 * and picks a background from the colorScale array by position.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.model.Invitation;
import com.drabevan.brejaapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InvitationListAdapter extends BaseAdapter {

    /**
     * Kept in display order: index N is the position N that getView receives.
     */
    private List<Invitation> items;

    private Context context;

    private LayoutInflater inflater;

    private float rowHeightDp;

    public InvitationListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getDimension returns pixels, so dividing by density stores dp, and getView converts it
        // back; e.g. 48dp at density 2.0 is 96px here, 48 is stored, and it becomes 96px again
        // later.
        rowHeightDp = context.getResources().getDimension(R.dimen.home_activity_min_cell_height) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Exclui todos os itens.
     */
    public void clearInvitations() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adiciona itens
     *
     * @param invitations itens a serem adicionados.
     */
    public void addInvitations(Collection<Invitation> invitations) {
        // Null is ignored without a redraw, and duplicates are kept, so adding the same
        // invitations twice shows them twice.
        if (invitations != null) {
            items.addAll(invitations);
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
        // Ids are plain positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Built on every call, so a changed stored name shows on the next redraw of a row.
        PreferenceHelper utils = new PreferenceHelper(context);
        InvitationRowHolder holder;

        Invitation invitation = (Invitation) getItem(position);

        //Se a convertView =null ,  Está sendo desenhado na tela pela primeira vez.
        if (convertView == null) {
            // attachToRoot is false, so the parent does not add the row now; the layout's root
            // must be an InvitesPlaceFrameLayout for the cast below, which attaches this
            // position's invitation to it.
            convertView = inflater.inflate(R.layout.invitation_activity_invite_row, parent, false);

            ((InvitesPlaceFrameLayout) convertView).setInvitation(invitation);

            // Created once per inflated view and saved in its tag, so the reuse branch gets it
            // back with getTag.
            holder = new InvitationRowHolder(this);
            holder.row = (LinearLayout) convertView.findViewById(R.id.invitation_activity_invite_row);
            TextView invitationId = (TextView) holder.row.findViewById(R.id.invitation_id);
            FontTextView userInfo = (FontTextView) holder.row.findViewById(R.id.invitation_user_info);

            FontTextView dateInfo = (FontTextView) holder.row.findViewById(R.id.invitation_date_info);

            FontTextView placeInfo = (FontTextView) holder.row.findViewById(R.id.invitation_place_info);
            invitationId.setText(invitation.getTitle());
            // getInviter must not be null; when it equals the stored "name", the line shows "to"
            // and the description, otherwise "from" and the inviter.
            if (invitation.getInviter().equals(utils.getString("name"))) {
                userInfo.setText("to " + invitation.getDescription());
            } else {
                userInfo.setText("from " + invitation.getInviter());
            }
            dateInfo.setText(invitation.getFormattedDate());
            placeInfo.setText(" @ " + invitation.getPlace().getName());

            // Interessante, posso injetar a view e funciona depois. Logo não é necessário recria-la.
            convertView.setTag(holder);
        } else {
            // Reused row: every text and the attached invitation are rewritten, since the view
            // last showed another position.
            holder = (InvitationRowHolder) convertView.getTag();
            ((InvitesPlaceFrameLayout) convertView).setInvitation(invitation);
            holder.row = (LinearLayout) convertView.findViewById(R.id.invitation_activity_invite_row);
            TextView invitationId = (TextView) holder.row.findViewById(R.id.invitation_id);
            FontTextView userInfo = (FontTextView) holder.row.findViewById(R.id.invitation_user_info);

            FontTextView dateInfo = (FontTextView) holder.row.findViewById(R.id.invitation_date_info);
            FontTextView placeInfo = (FontTextView) holder.row.findViewById(R.id.invitation_place_info);
            invitationId.setText(invitation.getTitle());
            if (invitation.getInviter().equals(utils.getString("name"))) {
                userInfo.setText("to " + invitation.getDescription());
            } else {
                userInfo.setText("from " + invitation.getInviter());
            }
            dateInfo.setText(invitation.getFormattedDate());
            placeInfo.setText(" @ " + invitation.getPlace().getName());
            convertView.setTag(holder);
        }
        // Mais alguns ajustes de altura
        float rowHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rowHeightDp, context.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();

        // A row without layout params gets new MATCH_PARENT-wide ones; otherwise only the height
        // changes, truncated to whole pixels by the int cast.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) rowHeight);
        } else {
            layoutParams.height = (int) rowHeight;
        }
        convertView.setLayoutParams(layoutParams);
        int[] color = context.getResources().getIntArray(R.array.colorScale);
        // Positions before the last color index use color[position], and all later ones reuse the
        // last color; e.g. with five colors, position 2 gets color[2] and position 7 gets
        // color[4]. Both views are painted, so a reused row keeps no old color.
        if (position < color.length - 1) {
            convertView.setBackgroundColor(color[position]);
            holder.row.setBackgroundColor(color[position]);
        } else {
            holder.row.setBackgroundColor(color[color.length - 1]);
            convertView.setBackgroundColor(color[color.length - 1]);
        }
        return convertView;
    }

}
