/*
 * Lets the user pick a meeting place on a map and send it, with a date and time, to the friend
 * named in the launching intent. On create, a last known fix from GPS (or the network provider
 * when GPS is off) goes into currentLocation, and setupMap attaches this activity's map listeners
 * and draws that fix. Every camera move starts a nearby-places request for the new map center, and
 * typing a name starts a name search; both answer through onResult, which adds and removes markers
 * or fills the result list. Tapping a marker's info window leads through a date dialog and then a
 * time dialog to sendPlaceToFriend, and its result opens HomeActivity.
 */
package com.drabevan.brejaapp.activity;

import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.component.DatePickerFragment;
import com.drabevan.brejaapp.component.ArrowMarkerInfoWindowAdapter;
import com.drabevan.brejaapp.component.PlaceListAdapter;
import com.drabevan.brejaapp.component.TimePickerFragment;
import com.drabevan.brejaapp.model.Place;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.json.PlacesParser;
import com.drabevan.brejaapp.request.NamedPlacesTask;
import com.drabevan.brejaapp.request.NearbyPlacesTask;
import com.drabevan.brejaapp.request.SendLocationNotificationTask;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ResultCallback serves the nearby, named and notification requests, and onResult tells them
 * apart by request name.
 */
public class LocationActivity extends BaseNavigationActivity implements OnDateSetListener, OnTimeSetListener, OnCameraChangeListener, OnInfoWindowClickListener, OnMapClickListener, OnMapLoadedCallback, ResultCallback<JSONObject>
{
	private GoogleMap map;
    LocationManager locationManager;
	private PlaceListAdapter adapter;
	/**
	 * Holds the marker drawn for each nearby-search place. Lookups use Place's equals and
	 * hashCode, so onResult can keep the marker of a place that comes back in a later result. The
	 * map's clear() in updateCurrentLocation removes these markers, so this map is emptied at the
	 * same time.
	 */
	private HashMap<Place, Marker> markers;
	/**
	 * Stays null until a last known fix or an update arrives. While it is null, no nearby or name
	 * search is sent.
	 */
	private Location currentLocation;
	private String friendName;
	private TextView statusMessageLabel;
	/**
	 * Set when an info window is tapped. sendPlaceToFriend later reads its title, snippet and
	 * position.
	 */
	private Marker selectedMarker;
	private ListView resultsList;
	private EditText whereEditText;
	/**
	 * Built in two steps: onDateSet creates it with the chosen day, then onTimeSet adds hour and
	 * minute before sending.
	 */
	private Calendar selectedDateTime;

    // Define a listener that responds to location updates
    private final LocationListener locationListener = new OneShotLocationListener(LocationActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("BREJAAPP", "onCreate called");
		setContentView(R.layout.location_activity);
		
		statusMessageLabel = (TextView) findViewById(R.id.location_activity_status_message_label);
		// Every later method uses this map, so the layout must hold a MapFragment with this id.
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		whereEditText = (EditText) findViewById(R.id.location_activity_where_edittext);
		whereEditText.setOnEditorActionListener(new OnEditorActionListener()
		{
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	        {
	            if (actionId == EditorInfo.IME_ACTION_GO)
	            {
	            	handleOKButton(null); // The parameter passed here means nothing for the appontment activity
	                return true;
	            }
	            return false;
	        }
	        });
		resultsList = (ListView) findViewById(R.id.location_activity_place_list);
        adapter = new PlaceListAdapter(this);
        resultsList.setAdapter(adapter);
    
        markers = new HashMap<Place, Marker>();
        
		Intent intent = getIntent();
		friendName = intent.getStringExtra("friendname_key");
		// Runs before setupMap so that a last known location is already in currentLocation when
		// setupMap draws it.
		startLocationUpdates();
		setupMap();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d("BREJAAPP", "onConfigurationChanged");
	    super.onConfigurationChanged(newConfig);
	    // Orientation values other than landscape and portrait leave the map and its listeners
	    // untouched.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	// The listeners are detached, then setupMap attaches them again and redraws the
	    	// current location, if any.
	    	map.setOnMapLoadedCallback(null);
	    	map.setOnCameraChangeListener(null);
	    	map.setOnMapClickListener(null);
	    	map.setInfoWindowAdapter(null);
	    	map.setOnInfoWindowClickListener(null);
	    	setupMap();
	    }
	}
	
	private void startLocationUpdates()
	{
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Register the listener with the Location Manager to receive location updates
    	if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    	{
        	// Zero minimum time and distance ask for every update the provider gives. The last
        	// known location read next may be null, and searches then wait for the listener.
        	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        	currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	}
    	else
    	{
        	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        	currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	}
    	
        // The warning comes after the request above, so updates are still requested even when
        // location services are off.
        if (!LocationUtils.areLocationServicesEnabled(this))
        	Toast.makeText(LocationActivity.this, R.string.toast_location_locationservices_disabled_message, Toast.LENGTH_SHORT).show();
        
		showStatusMessage(R.string.location_activity_status_message_upd_location);
	}
	
	@Override
	public void onMapLoaded()
	{
		// Hides the loading overlay once the map's tiles have loaded.
		findViewById(R.id.location_activity_loading_container).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onCameraChange(CameraPosition position)
	{
		Log.d("BREJAAPP", "onCameraChange called");
		hideKeyboard();
		hidePlaceList();
		
		// Camera moves made by this class (moveCamera and animateCamera) also land here, so each
		// of them hides the list and starts a nearby search at the new center.
		if (currentLocation != null)
			searchNearbyPlaces(position.target);
	}
	
	@Override
	public void onMapClick(LatLng point)
	{
		hideKeyboard();
		hidePlaceList();
	}
	
	@Override
	public void onInfoWindowClick(Marker marker)
	{
		selectedMarker = marker;
		// The view argument is unused, so null is passed.
		showDatePickerDialog(null);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// Starts from the current time; only the date fields are replaced here, and onTimeSet
		// replaces hour and minute.
		selectedDateTime = Calendar.getInstance();
		selectedDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		selectedDateTime.set(Calendar.MONTH, monthOfYear);
		selectedDateTime.set(Calendar.YEAR, year);
		showTimePickerDialog(null);
	}
	
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
    	// Needs onDateSet to have run first, since selectedDateTime is created there.
    	selectedDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
    	selectedDateTime.set(Calendar.MINUTE, minute);
    	sendPlaceToFriend(selectedDateTime);
    }
	
	public void showDatePickerDialog(View v)
	{
	    DatePickerFragment dialog = new DatePickerFragment();
	    dialog.setDateListener(this);
	    dialog.show(getFragmentManager(), "datePicker");
	}
	
	public void showTimePickerDialog(View v)
	{
	    TimePickerFragment dialog = new TimePickerFragment();
	    dialog.setTimeListener(this);
	    // Hands the dialog the calendar that already holds the chosen date.
	    dialog.setCalendar(selectedDateTime);
	    dialog.show(getFragmentManager(), "timePicker");
	}
	
	public void handleCenterSelectedPlaceByName(View v)
	{
		// v is a result-list row; the latitude and longitude are read back from its text views as
		// strings.
		TextView placeNameTextView = (TextView) v.findViewById(R.id.location_place_name);
		TextView placeAddressTextView = (TextView) v.findViewById(R.id.location_place_address);
		TextView placeLatitudeTextView = (TextView) v.findViewById(R.id.location_latitude);
		TextView placeLongitudeTextView = (TextView) v.findViewById(R.id.location_longitude);
		
		// The camera move below also fires onCameraChange, which hides the emptied list, turns map
		// gestures back on and starts a nearby search.
		adapter.clearPlaces();
		adapter.notifyDataSetChanged();
		
		// Both text views must hold decimal numbers, or Double.valueOf throws
		// NumberFormatException.
		LatLng newLatLong = new LatLng(Double.valueOf(placeLatitudeTextView.getText().toString()), Double.valueOf(placeLongitudeTextView.getText().toString()));
		map.moveCamera(CameraUpdateFactory.newLatLng(newLatLong));
		map.animateCamera(CameraUpdateFactory.zoomTo(computeZoomLevel(800)));
		
		// This marker is not put into markers, so the nearby-result reconciliation in onResult
		// never removes it. Only updateCurrentLocation's map clear does.
		Marker marker = map.addMarker(new MarkerOptions().position(newLatLong).title(placeNameTextView.getText().toString()).snippet(placeAddressTextView.getText().toString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.mapview_pin_icon)));
		marker.showInfoWindow();
	}
	
	@Override
	public void handleOKButton(View v)
	{
		// Empty text, or no location fix yet, sends no request.
		if (!whereEditText.getText().toString().isEmpty() && currentLocation != null)
			searchPlacesByName(whereEditText.getText().toString());
	}
	
	public void handleMyLocationButton(View v)
	{
		// Without a map or a fix, setupMap only re-attaches listeners; there is no location to
		// draw yet.
		if (map != null && currentLocation != null)
		{
			LatLng mapCenter = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLng(mapCenter));
			map.animateCamera(CameraUpdateFactory.zoomTo(computeZoomLevel(800)));
		}
		else
			setupMap();
	}
	
	private void sendPlaceToFriend(Calendar calendar)
	{
		RelativeLayout container = (RelativeLayout) findViewById(R.id.location_activity_send_layout);
		// Gives day/month/year followed by a 24-hour hour and minute, in the device's default time
		// zone.
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(calendar.getTime());

		List<NameValuePair> namedValuePairs = new ArrayList<NameValuePair>();
		namedValuePairs.add(new BasicNameValuePair("friendName", friendName));
		namedValuePairs.add(new BasicNameValuePair("when", date));
		// Title and snippet carry the place name and address that were set when the marker was
		// added.
		namedValuePairs.add(new BasicNameValuePair("placeName", selectedMarker.getTitle()));
		namedValuePairs.add(new BasicNameValuePair("placeAddress", selectedMarker.getSnippet()));
		namedValuePairs.add(new BasicNameValuePair("placeLatitude", String.valueOf(selectedMarker.getPosition().latitude)));
		namedValuePairs.add(new BasicNameValuePair("placeLongitude", String.valueOf(selectedMarker.getPosition().longitude)));
		// The send layout and this activity, as the callback, are passed to the task.
		new SendLocationNotificationTask(this, container, this).execute(namedValuePairs.toArray(new NameValuePair[namedValuePairs.size()]));
	}
	
	private void searchNearbyPlaces(LatLng target)
	{
		showStatusMessage(R.string.location_activity_status_message_upd_places);
		List<NameValuePair> namedValuePairs = new ArrayList<NameValuePair>();
		namedValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(target.latitude)));
		namedValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(target.longitude)));
		// The radius is half the visible map width in meters (see getVisibleRadius), so zooming
		// out widens the search.
		namedValuePairs.add(new BasicNameValuePair("radius", String.valueOf(getVisibleRadius())));
		new NearbyPlacesTask(this, this).execute(namedValuePairs.toArray(new NameValuePair[namedValuePairs.size()]));
	}
	
	private void searchPlacesByName(String where)
	{
		showStatusMessage(R.string.location_activity_status_message_src_place);
		List<NameValuePair> namedValuePairs = new ArrayList<NameValuePair>();
		// A name search is centred on the device location, not on the current map center.
		namedValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(currentLocation.getLatitude())));
		namedValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(currentLocation.getLongitude())));
		namedValuePairs.add(new BasicNameValuePair("placeName", where));
		new NamedPlacesTask(this, this).execute(namedValuePairs.toArray(new NameValuePair[namedValuePairs.size()]));
	}
	
	void updateCurrentLocation(Location location)
	{
		currentLocation = location;
		adapter.setLocation(currentLocation);
		// Clears every marker and circle, so only the newest position circle remains, and forgets
		// the places' markers with them.
		map.clear();
		markers.clear();
	    LatLng mapCenter = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		// This camera animation fires onCameraChange, which sends a nearby search around the new
		// position.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, computeZoomLevel(800)));
	    // Marks the position with a 15 m circle in a blue stroke and a faint blue fill.
	    map.addCircle(new CircleOptions().center(mapCenter).radius(15.0).strokeColor(Color.argb(255, 0, 153, 255)).fillColor(Color.argb(30, 0, 153, 255)).strokeWidth(3));
	}
	
	/*
	 * dr: Ground resolution in meters per pixel. Earth's radius (avg) ~= 6378137 m
	 * Earth circ. ~= 40075004 meters
	 * dmr: Display measurement ratio. 1 meter per pixel on screen
	 * z: Zoom level to be found
	 * c: Earth circ. (m)
	 * 
	 */
	private int computeZoomLevel(int desiredMeterRadius)
	{
		// Example with a 1080 px wide screen and 800 m: the target width is 1600 m and dr starts
		// at 40075004 / 256 ≈ 156543 m/px. After 17 halvings dr is about 1.19 m/px and 1.19 × 1080
		// ≈ 1290 m ≤ 1600 m, so the loop ends with z = 18. The decrement then returns 17, where dr
		// ≈ 2.39 m/px gives about 2580 m.
		int screenWidthPx = ActivityUtils.getScreenWidth(this);
		double c = 40075004, dr = 0, dmr = c / 256, z = 1;
		dr = dmr;
		// Each pass doubles the zoom, halving meters per pixel, until the screen width spans no
		// more than twice the radius.
		while (dr * screenWidthPx > (desiredMeterRadius * 2))
		{
			dr = dr / 2;
			z++;
		}
	    // Steps back one level, so the returned zoom shows somewhat more than the requested width.
	    z--;
	    return (int) z;
	}
	
	private int getVisibleRadius()
	{
		// Measures from the center of the visible bounds to the point on the west edge at the same
		// latitude, which is half the visible width. distanceTo gives meters as a float, and the
		// cast truncates it.
		VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
		Location middleLeftCorner = new Location("middleLeftCornerLocation");
		middleLeftCorner.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
		middleLeftCorner.setLongitude(visibleRegion.latLngBounds.southwest.longitude);
		
		Location visibleRegionCenterMapLocation = new Location("center");
		visibleRegionCenterMapLocation.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
		visibleRegionCenterMapLocation.setLongitude(visibleRegion.latLngBounds.getCenter().longitude);
		
		return (int) visibleRegionCenterMapLocation.distanceTo(middleLeftCorner);
	}
	
	private void setupMap()
	{
		// Runs from onCreate, on orientation changes and from the my-location button. Each call
		// sets the same listeners again and installs a new info window adapter.
		map.setOnMapLoadedCallback(LocationActivity.this);
		map.setOnCameraChangeListener(LocationActivity.this);
		map.setOnMapClickListener(LocationActivity.this);
		map.setInfoWindowAdapter(new ArrowMarkerInfoWindowAdapter(this));
		map.setOnInfoWindowClickListener(this);

		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// Redraws the known position, which also clears every marker and empties markers.
		if (currentLocation != null)
			updateCurrentLocation(currentLocation);
	}
	
	@Override
	public void onResult(String requestName, JSONObject object)
	{
		List<Place> processedPlaces = new ArrayList<Place>();
		List<Place> toBeRemoved = new ArrayList<Place>();
		
		try
		{
			// Nearby results are reconciled against markers rather than redrawn, so unchanged
			// places keep their markers.
			if (requestName.equals("locationNerbyPlacesRequest"))
			{
				hideStatusMessage();
				PlacesParser parser = new PlacesParser();
				List<Place> parsedPlaces = parser.parsePlaces(object);
				
				// A null result from the parser leaves every existing marker in place.
				if (parsedPlaces != null)
				{
					processedPlaces.addAll(parsedPlaces);
					// Only markers tracked in markers can be removed here; markers added by
					// handleCenterSelectedPlaceByName stay.
					for (Place place : markers.keySet())
					{
						if (!processedPlaces.contains(place))
						{
							markers.get(place).remove();
							toBeRemoved.add(place);
						}
					}
					
					// Removal is deferred to this loop because changing the HashMap while
					// iterating its key set would throw ConcurrentModificationException.
					for (Place place : toBeRemoved)
						markers.remove(place);
					
					// Places that already have a marker keep it; only the new ones get one.
					processedPlaces.removeAll(markers.keySet());
					// Example: markers hold A and B and the result is B and C. A's marker is
					// removed, B keeps its marker and only C gets a new one.
					for (Place place : processedPlaces)
						markers.put(place, map.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())).title(place.getName()).snippet(place.getAddress()).icon(BitmapDescriptorFactory.fromResource(R.drawable.mapview_pin_icon))));
				}
				else
					Log.d("BREJAAPP", "JsonObject has no places attribute in it. Maybe a server error ?");
			}
			else if (requestName.equals("locationNamedPlacesRequest"))
			{
				hideStatusMessage();
				PlacesParser parser = new PlacesParser();
				List<Place> namedPlaces = parser.parsePlaces(object);
				if (namedPlaces != null)
					processedPlaces.addAll(namedPlaces);
				
				// An empty or missing result leaves the map and any shown list as they are.
				if (processedPlaces.size() > 0)
				{
					adapter.clearPlaces();
					adapter.addPlaces(processedPlaces);
					resultsList.setVisibility(View.VISIBLE);
					setMapGesturesEnabled(false);
				}
			}
			else if (requestName.equals("notificationWithLocationRequest"))
			{
				// After the notification request succeeds, the app opens HomeActivity.
				Intent tabIntent = new Intent(LocationActivity.this, HomeActivity.class);
				startActivity(tabIntent);
			}
		}
		catch (JSONException e)
		{
			// A parse failure leaves the status message as it was before the call to
			// hideStatusMessage and shows a server-error toast.
			e.printStackTrace();
			DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
		}
	}
	
	@Override
	public void onError(String errorMessage)
	{
		// Only the status label is hidden; the error text is not shown.
		hideStatusMessage();
	}
	
	private void hideStatusMessage()
	{
		statusMessageLabel.setVisibility(View.INVISIBLE);
	}
	
	private void showStatusMessage(int messageResourceId)
	{
		statusMessageLabel.setText(getString(messageResourceId));
		statusMessageLabel.setVisibility(View.VISIBLE);
	}
	
	protected void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the view that currently has focus.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	private void hidePlaceList()
	{
		// Does nothing when the list is already hidden, so gestures are only turned back on after
		// a result list was shown.
		if (resultsList.getVisibility() == View.VISIBLE)
		{
			adapter.clearPlaces();
			resultsList.setVisibility(View.INVISIBLE);
			setMapGesturesEnabled(true);
		}
	}
	
	private void setMapGesturesEnabled(boolean enabled)
	{
		// The zoom controls are toggled together with the gestures.
		map.getUiSettings().setZoomControlsEnabled(enabled);
		map.getUiSettings().setScrollGesturesEnabled(enabled);
		map.getUiSettings().setZoomGesturesEnabled(enabled);
	}
}
