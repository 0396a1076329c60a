/*
 * Robolectric tests for invitations: the list screen and its empty state, Home's pin icon, which
 * tells of unread invitations, the detail screen with its map marker, the beer-back push, the
 * calendar and maps intents, and the English date format. After meAndBob the tests work with users
 * ME and BOB. invite seeds invitations through the notifications/user/sendwithlocation call,
 * passing coordinates as strings. Screens are started from the intent the previous one produced,
 * and activities kept in a controller are paused and resumed to make them reload.
 */
package com.drabevan.brejaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.brejaapp.activity.HomeActivity;
import com.drabevan.brejaapp.activity.InvitationDetailActivity;
import com.drabevan.brejaapp.activity.InvitationListActivity;
import com.drabevan.brejaapp.model.Invitation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InvitationsTest extends AppTestBase {

    /**
     * A single place whose name and address are checked against the marker, the calendar location
     * and the maps query.
     */
    private static final String ESQUINA = "Boteco da Esquina", ESQUINA_ADDRESS = "Rua Aspicuelta, 214 - Vila Madalena, São Paulo - SP";

    /** An invitation sent from another device, as its place picker sends it. */
    private void invite(String from, String to, String when, String place, String address, double latitude, double longitude) throws Exception {
        // Coordinates travel as text: String.valueOf(-23.5553) sends "-23.5553".
        as(from, "notifications/user/sendwithlocation", "friendName", to, "when", when,
                "placeName", place, "placeAddress", address, "placeLatitude", String.valueOf(latitude), "placeLongitude", String.valueOf(longitude));
    }

    private static String text(View row, int id) {
        // Trims whitespace. The place text is read with FriendsTest.text instead, because its
        // leading " @ " is part of what is checked.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static int image(ImageView view) {
        // Returns the resource id the drawable was built from, so a check can compare it with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Covers the empty list, how a list with entries is shown, and how the pin changes once the
     * invitations have been viewed.
     */
    @Test
    public void pinListsSentAndReceivedInvitationsAndOpeningThemMarksThemRead() throws Exception {
        meAndBob();
        // Kept in a controller so that the same screen can be resumed after invitations exist.
        ActivityController<InvitationListActivity> emptyList = Robolectric.buildActivity(InvitationListActivity.class).setup().visible();
        InvitationListActivity empty = emptyList.get();
        waitFor(() -> empty.findViewById(R.id.invitation_no_invitation_found).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) empty.findViewById(R.id.invitation_activity_list)).getCount());

        // One invitation in each direction: BOB to ME for 03/03, ME to BOB for 21/11.
        invite("BOB", "ME", "03/03/2027 18:30", ESQUINA, ESQUINA_ADDRESS, -23.5553, -46.6903);
        invite("ME", "BOB", "21/11/2027 20:00", "Bar do Torresmo", "Rua Fidalga, 301", -23.5560, -46.6874);
        // Back on the list, the invitations replace the "no invitation" text.
        emptyList.pause().resume();
        waitFor(() -> ((ListView) empty.findViewById(R.id.invitation_activity_list)).getCount() == 2);
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.invitation_no_invitation_found).getVisibility());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        ImageView pin = home.get().findViewById(R.id.home_activity_top_row_invitation_button);
        // The red pin appears while there are invitations the user has not yet seen.
        waitFor(() -> image(pin) == R.drawable.pinlocation_original_red);
        assertTrue(pin.performClick());
        Intent started = nextStarted();
        assertEquals(InvitationListActivity.class.getName(), started.getComponent().getClassName());

        InvitationListActivity invitations = launch(InvitationListActivity.class, started);
        ListView list = invitations.findViewById(R.id.invitation_activity_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.INVISIBLE, invitations.findViewById(R.id.invitation_no_invitation_found).getVisibility());
        // The 21/11 invitation that ME sent is first and the 03/03 one from BOB second. Dates read
        // as month name, ordinal day, then time.
        String[][] rows = {{"to BOB", "November 21st 20:00", " @ Bar do Torresmo"}, {"from BOB", "March 3rd 18:30", " @ " + ESQUINA}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Checks that the row is really laid out with a height, not just present in the
            // adapter.
            assertTrue(row.isShown() && row.getHeight() > 0);
            assertEquals(rows[i][0], text(row, R.id.invitation_user_info));
            assertEquals(rows[i][1], text(row, R.id.invitation_date_info));
            assertEquals(rows[i][2], FriendsTest.text(row, R.id.invitation_place_info));
        }

        // Back on Home, the pin no longer tells of unread invitations.
        home.pause().resume();
        // Opening the list marks the invitations read, so a resumed Home shows the plain pin.
        waitFor(() -> image(pin) == R.drawable.pinlocation_original);
    }

    /**
     * Checks the detail screen, including one whose id the server can't find, and the actions it
     * offers.
     */
    @Test
    public void detailsShowThePlaceAndBeerBackCalendarAndMapsActOnIt() throws Exception {
        meAndBob();
        invite("BOB", "ME", "03/03/2027 18:30", ESQUINA, ESQUINA_ADDRESS, -23.5553, -46.6903);
        InvitationListActivity invitations = launch(InvitationListActivity.class);
        ListView list = invitations.findViewById(R.id.invitation_activity_list);
        waitFor(() -> list.getChildCount() == 1);
        // A tap on the row starts the detail screen with the invitation's id as an extra.
        assertTrue(list.getChildAt(0).findViewById(R.id.invitation_activity_invite_row).performClick());
        Intent started = nextStarted();
        assertEquals(InvitationDetailActivity.class.getName(), started.getComponent().getClassName());

        // Details the server can't give end the loading too.
        InvitationDetailActivity missing = launch(InvitationDetailActivity.class, new Intent(started).putExtra("invitation_id", "99"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.invitation_details_loading_container).getVisibility());

        InvitationDetailActivity details = launch(InvitationDetailActivity.class, started);
        waitFor(() -> details.findViewById(R.id.invitation_details_loading_container).getVisibility() == View.INVISIBLE);
        View screen = details.getWindow().getDecorView();
        assertEquals("from BOB", text(screen, R.id.invitation_detail_from_to));
        assertEquals("March 3rd 18:30", text(screen, R.id.invitation_detail_date));
        assertEquals("@ " + ESQUINA, text(screen, R.id.invitation_detail_address));
        // The map is reached through the fragment registered under R.id.map.
        GoogleMap map = ((MapFragment) details.getFragmentManager().findFragmentById(R.id.map)).getMap();
        Marker marker = map.getMarkers().get(0);
        assertEquals(ESQUINA, marker.getTitle());
        assertEquals(ESQUINA_ADDRESS, marker.getSnippet());
        // The camera is centred on the invitation's own coordinates.
        assertEquals(new LatLng(-23.5553, -46.6903), map.getCameraPosition().target);
        assertTrue(marker.isInfoWindowShown());
        // A tap on the map closes the info window; the screen opens it again.
        map.click(new LatLng(-23.5, -46.6));
        // The info window is shown again after the map click.
        assertTrue(marker.isInfoWindowShown());

        View beerBack = details.findViewById(R.id.invitation_activity_send_beer);
        assertTrue(beerBack.performClick());
        // While the beer-back is being sent, a progress bar replaces the button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.invitation_activity_progressbar).getVisibility());
        assertEquals(View.INVISIBLE, beerBack.getVisibility());
        waitFor(() -> details.findViewById(R.id.invitation_activity_sent_label).getVisibility() == View.VISIBLE);
        // The push goes to BOB's token, "push-bob", and carries the sender's name and a category.
        Map<String, String> push = server.pushesFor("push-bob").get(0);
        assertEquals("ME: Beer?!", push.get("message"));
        assertEquals("CATEGORY_BEERBACK", push.get("category"));
        waitFor(() -> beerBack.getVisibility() == View.VISIBLE);
        // The sent label is temporary: the button returns and the label is hidden again.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.invitation_activity_sent_label).getVisibility());

        // The action buttons are found by their label text.
        assertTrue(findViewWithText(screen, details.getString(R.string.label_save_to_calendar)).performClick());
        Intent calendar = nextStarted();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        // beginTime is the epoch time of "03/03/2027 18:30" parsed in the default zone, the same
        // text that invite sent.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("03/03/2027 18:30").getTime(), calendar.getLongExtra("beginTime", 0));
        assertEquals("Beer with BOB", calendar.getStringExtra("title"));
        // The event location is the place name, a space, then the address.
        assertEquals(ESQUINA + " " + ESQUINA_ADDRESS, calendar.getStringExtra("eventLocation"));

        assertTrue(findViewWithText(screen, details.getString(R.string.label_open_maps)).performClick());
        Intent maps = nextStarted();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Coordinates use six decimals, so -23.5553 becomes -23.555300, and the place name follows
        // in parentheses.
        assertEquals(Uri.parse("geo:0,0?q=-23.555300,-46.690300(" + ESQUINA + ")"), maps.getData());
    }

    /**
     * Covers the days 11 to 13, which take "th" although they end in 1, 2 and 3, and the days 21
     * to 23 and 31, which take "st", "nd" and "rd".
     */
    @Test
    public void datesTakeTheEnglishOrdinalSuffixOfTheirDay() throws Exception {
        String[] days = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "30th", "31st"};
        for (String day : days) {
            // Removing the letters gives the day number; for example, "11th" becomes "11/01/2027
            // 09:05".
            Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(day.replaceAll("[a-z]", "") + "/01/2027 09:05");
            // The expected result is, for example, "January 11th 09:05": month name, ordinal day,
            // 24-hour time.
            assertEquals("January " + day + " 09:05", new Invitation("1", "BOB", "ME", date, null).getFormattedDate());
        }
    }
}
