/*
 * Robolectric tests for the place picker, LocationActivity: how Home opens it, or offers location
 * settings when no provider is on; how location fixes and camera moves fill the map with nearby
 * bars; search by name with distances; and the invite sent from a marker's info window through the
 * date and time pickers. pickerFor builds the activity step by step so focus can be set before it
 * starts. locatedFor then feeds the Vila Madalena fix and waits for the three nearby markers.
 * invite drives the info window and both pickers. Results are checked against the server's stored
 * invitation and the pushes recorded for each token.
 */
package com.drabevan.brejaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.brejaapp.activity.HomeActivity;
import com.drabevan.brejaapp.activity.LocationActivity;
import com.drabevan.brejaapp.component.FriendButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class PlacesTest extends AppTestBase {

    // Vila Madalena, São Paulo: three bars of the server's list lie within a few hundred metres.
    private static final double LAT = -23.5560, LNG = -46.6890;

    /**
     * This is the application's LocationManager, the one the tests enable providers on and feed
     * fixes to.
     */
    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * The map is reached through the fragment registered under R.id.map.
     */
    private static GoogleMap map(LocationActivity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The titles of the markers on the map, sorted. */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Sorting makes the comparison independent of the order in which markers were added.
        Collections.sort(titles);
        return titles;
    }

    private static Location fix(double latitude, double longitude) {
        // Every fix is given as a GPS-provider fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    /** The place picker for a friend, GPS on; the where field holds the focus, as its layout asks. */
    private LocationActivity pickerFor(String friend) {
        // GPS is enabled before the activity is created, so the picker starts with a provider
        // available.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only create runs at first, so the focus can be set before start and resume.
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("friendname_key", friend)).create();
        // Robolectric keeps no focus of its own.
        shadowOf(controller.get()).setCurrentFocus(controller.get().findViewById(R.id.location_activity_where_edittext));
        // The rest of the lifecycle runs in its normal order; postCreate gets null because there
        // is no saved state.
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** The picker once the device has reported its first fix at Vila Madalena and the bars around are shown. */
    private LocationActivity locatedFor(String friend) {
        LocationActivity activity = pickerFor(friend);
        locations().simulateLocation(fix(LAT, LNG));
        // Three markers are the three bars around LAT and LNG.
        waitFor(() -> map(activity).getMarkers().size() == 3);
        return activity;
    }

    /** Taps the marker's info window, then sets the date and the time 18:30 on the app's pickers. */
    private void invite(LocationActivity activity, String place, Calendar day) {
        // The pickers read the emulated clock, the app's Calendar the wall clock: make them agree, as on a device.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        GoogleMap map = map(activity);
        // Every marker whose title matches has its info window clicked; the titles seen here are
        // unique.
        for (Marker marker : map.getMarkers()) {
            if (place.equals(marker.getTitle())) {
                map.clickInfoWindow(marker);
            }
        }
        // The date dialog opens after the click has been handled, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so no adjustment is
        // needed.
        datePicker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(18, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Sends two taps at the centre of the view, each 50 ms from down to up. The second down comes
     * 100 ms after the first up.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns null while BOB's row is not yet laid out, which is what the waitFor below polls on.
     */
    private static FriendButton friendButton(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            FriendButton button = list.getChildAt(i).findViewById(R.id.home_activity_user_row_user_button);
            if (button != null && button.getText().toString().equals(name)) {
                return button;
            }
        }
        return null;
    }

    /**
     * Checks that a double tap on a friend opens the picker when a provider is on, and offers
     * location settings when none is.
     */
    @Test
    public void doubleTapOnFriendOpensThePlacePickerOrOffersLocationSettings() throws Exception {
        meAndBob();
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = launch(HomeActivity.class);
        ListView list = home.findViewById(R.id.home_activity_main_list);
        waitFor(() -> friendButton(list, "BOB") != null);
        doubleTap(friendButton(list, "BOB"));
        Intent started = nextStarted();
        assertEquals(LocationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("BOB", started.getStringExtra("friendname_key"));
        // A double tap is no single tap: once the double-tap timeout is over, no call is being sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // BOB's button is still visible after the idle.
        assertEquals(View.VISIBLE, friendButton(list, "BOB").getVisibility());

        // With both GPS and network off, a double tap starts nothing and shows a dialog instead.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        doubleTap(friendButton(list, "BOB"));
        assertNull(nextStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.alert_location_provided_dialog_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // The dialog's positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }

    /**
     * Checks which markers appear for a stale fix, for a new fix and after a camera move.
     */
    @Test
    public void firstFixCentresTheMapAndCameraChangesShowOneMarkerPerNearbyPlace() throws Exception {
        meAndBob();
        // The device still knows an older fix a little south.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-23.5575, -46.6880));
        LocationActivity activity = pickerFor("BOB");
        GoogleMap map = map(activity);
        // Markers already appear from the older last-known fix, before any new fix, and loading is
        // hidden.
        waitFor(() -> map.getMarkers().size() == 3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.location_activity_loading_container).getVisibility());

        locations().simulateLocation(fix(LAT, LNG));
        List<String> around = Arrays.asList("Bar do Torresmo", "Boteco da Esquina", "Empório Cervejeiro Harmonia");
        View status = activity.findViewById(R.id.location_activity_status_message_label);
        // A new fix moves the camera to it; the status message is hidden once the camera is there.
        waitFor(() -> map.getCameraPosition().target.equals(new LatLng(LAT, LNG)) && status.getVisibility() == View.INVISIBLE);
        assertEquals(around, titles(map));
        // A single circle marks the user's position, centred on the fix.
        assertEquals(1, map.getCircles().size());
        assertEquals(new LatLng(LAT, LNG), map.getCircles().get(0).getCenter());

        // The user pans south-east: the bar left behind goes, those still in view keep one marker each.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-23.5610, -46.6855)));
        waitFor(() -> !titles(map).contains("Boteco da Esquina"));
        // Choperia Pinheiros comes into view while the other two keep one marker each, so no
        // marker is duplicated.
        assertEquals(Arrays.asList("Bar do Torresmo", "Choperia Pinheiros", "Empório Cervejeiro Harmonia"), titles(map));
    }

    /**
     * Checks a search with no match, then a matching search, then centring the map on a tapped
     * result.
     */
    @Test
    public void searchByNameListsPlacesWithDistanceAndATapCentresTheMapOnIt() throws Exception {
        meAndBob();
        LocationActivity activity = locatedFor("BOB");
        GoogleMap map = map(activity);
        EditText where = activity.findViewById(R.id.location_activity_where_edittext);
        ListView list = activity.findViewById(R.id.location_activity_place_list);

        where.setText("zzz");
        where.onEditorAction(EditorInfo.IME_ACTION_GO);
        // A search with no match gives a toast and leaves the result list hidden.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.alert_location_not_found_place_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, list.getVisibility());

        where.setText("boteco");
        where.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        // Results are sorted by distance from the fix, nearest first, with two decimals: 0.15,
        // 3.44, 364.27 Km.
        String[][] rows = {{"Boteco da Esquina", "0.15 Km"}, {"Boteco do Itaim", "3.44 Km"}, {"Boteco Copacabana", "364.27 Km"}};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.location_place_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.location_place_distance)).getText().toString());
        }

        // Tapping the second row picks Boteco do Itaim, which is hidden among the markers until
        // now.
        list.getChildAt(1).findViewById(R.id.location_activity_place_row).performClick();
        View status = activity.findViewById(R.id.location_activity_status_message_label);
        waitFor(() -> list.getVisibility() == View.INVISIBLE && status.getVisibility() == View.INVISIBLE);
        assertEquals(new LatLng(-23.5845, -46.6760), map.getCameraPosition().target);
        Marker shown = null;
        for (Marker marker : map.getMarkers()) {
            // Keeps the last marker whose info window is shown; only the tapped place is expected
            // to show one.
            shown = marker.isInfoWindowShown() ? marker : shown;
        }
        assertEquals("Boteco do Itaim", shown.getTitle());
        assertEquals(new LatLng(-23.5845, -46.6760), shown.getPosition());
    }

    /**
     * Checks that a search submitted before any fix does not block the markers, and that the map
     * keeps loading places after a rotation.
     */
    @Test
    public void aNameSearchWaitsForAFixAndARotationKeepsTheMapAnswering() throws Exception {
        meAndBob();
        LocationActivity activity = pickerFor("BOB");
        EditText where = activity.findViewById(R.id.location_activity_where_edittext);
        where.setText("boteco");
        where.onEditorAction(EditorInfo.IME_ACTION_GO);
        locations().simulateLocation(fix(LAT, LNG));
        GoogleMap map = map(activity);
        // The search was sent before any fix, yet the later fix still brings the three nearby
        // markers.
        waitFor(() -> map.getMarkers().size() == 3);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is delivered straight to onConfigurationChanged; the activity
        // is not recreated, so the same map is used afterwards.
        activity.onConfigurationChanged(landscape);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-23.5610, -46.6855)));
        // The map keeps loading places on camera moves after the change.
        waitFor(() -> titles(map).contains("Choperia Pinheiros"));
    }

    /**
     * Checks the full invite path from the picker and what the server and BOB's push receive.
     */
    @Test
    public void infoWindowDateAndTimeInviteTheFriendToThePlace() throws Exception {
        meAndBob();
        LocationActivity activity = locatedFor("BOB");
        // Ten days from now keeps the chosen date in the future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        invite(activity, "Bar do Torresmo", day);

        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location_activity_sent_title).getVisibility());
        // The stored date has the form dd/MM/yyyy HH:mm, with the 18:30 picked in invite.
        String when = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()) + " 18:30";
        JSONObject invitation = as("ME", "invitations/all").getJSONArray("invitations").getJSONObject(0);
        assertEquals("BOB", invitation.getString("userName"));
        assertEquals("ME", invitation.getString("ownerUserName"));
        assertEquals(when, invitation.getString("dateWhen"));
        JSONObject place = invitation.getJSONObject("place");
        // getDouble turns -23.5560 into the text "-23.556", so the trailing zero is dropped in the
        // expected string.
        assertEquals("Bar do Torresmo|Rua Fidalga, 301 - Vila Madalena, São Paulo - SP|-23.556|-46.6874", place.getString("name") + "|"
                + place.getString("address") + "|" + place.getDouble("latitude") + "|" + place.getDouble("longitude"));
        Map<String, String> push = server.pushesFor("push-bob").get(0);
        assertEquals("ME invited you: Bar do Torresmo", push.get("message"));
        // The push's additionalInfo carries the id of the stored invitation.
        assertEquals(invitation.getString("id"), push.get("additionalInfo"));
    }

    @Test
    public void invitingAGroupInvitesEveryMember() throws Exception {
        meAndBob();
        // CAROL registers a push token so that a push to her can be checked.
        as(user("carol"), "users/registerpushaccesstoken", "pushAccessToken", "push-carol");
        as("ME", "groups/create", "groupName", "#pals", "friendsGroup", "BOB", "friendsGroup", "CAROL");
        // The group was created as "#pals" and is opened as "#PALS", the upper-cased form.
        LocationActivity activity = locatedFor("#PALS");
        invite(activity, "Boteco da Esquina", Calendar.getInstance());

        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Each member's push names the sender, then the group, then the place.
        assertEquals("ME #PALS invited you: Boteco da Esquina", server.pushesFor("push-bob").get(0).get("message"));
        assertEquals("ME #PALS invited you: Boteco da Esquina", server.pushesFor("push-carol").get(0).get("message"));
    }
}
