/*
 * Shows one invitation's details. onCreate looks up the map and the three text views, locks the
 * map in place and starts a details request for the id in the "invitation_id" extra. onResult
 * parses the response into the invitation field, fills the texts, hides the loader and pins the
 * place on the map. The button handlers read that same invitation field, which is set only by a
 * successful onResult. A server error or a parse failure hides the loader and shows a toast
 * instead.
 */
package com.drabevan.brejaapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.request.SendInvitationTask;
import com.drabevan.brejaapp.request.SendBeerRequest;
import com.drabevan.brejaapp.http.task.InvitationDetailsRequestTask;
import com.drabevan.brejaapp.json.InvitationParser;
import com.drabevan.brejaapp.component.FontTextView;
import com.drabevan.brejaapp.component.MarkerInfoWindowAdapter;
import com.drabevan.brejaapp.util.ActivityUtils;
import com.drabevan.brejaapp.util.DialogUtils;
import com.drabevan.brejaapp.util.PreferenceHelper;
import com.drabevan.brejaapp.http.callback.ResultCallback;
import com.drabevan.brejaapp.model.Invitation;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationDetailActivity extends BaseNavigationActivity implements OnMapClickListener, ResultCallback<JSONObject> {

	private Invitation invitation;
	private Marker invitationMarker;
	
	private FontTextView fromToText;
	private FontTextView dateText;
	private FontTextView addressText;
	
	private GoogleMap map;
	
	/**
	 * Starts at metres per pixel at zoom 0 and halves it once per level until the screen's width
	 * times that value is no more than radiusInKm*2, then returns the number of halvings. Example:
	 * width 1080 and radius 800 start at about 169,066,000 against a limit of 1600. After 16
	 * halvings the product is about 2580, still above the limit. After 17 it is about 1290, so the
	 * loop stops with i at 18 and the method returns 17.
	 */
	private int computeZoomLevel(int radiusInKm){
	    double screenWidth = ActivityUtils.getScreenWidth(this);      
	    double metersToEquator = 40075004.0 / 256; // meters per pixel at zoom 0 (equator length / tile size)
	    int i = 1;
	    // With a screen width of zero the loop never runs and the result is zoom 0.
	    while ((metersToEquator*screenWidth) > (radiusInKm*2)){
	        metersToEquator/=2;
	        i++;
	    }
	    return (i - 1);
	}
	
	/**
	 * Turns off the location button, the zoom buttons and the scroll and zoom gestures, so the
	 * user cannot move the camera away from the pin. This needs map to be assigned first.
	 */
	private void configureMap(){
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setScrollGesturesEnabled(false);
		map.getUiSettings().setZoomGesturesEnabled(false);
	}
	
	private void showInvitationOnMap(Invitation invitation){
		LatLng location = new LatLng(invitation.getPlace().getLatitude(), invitation.getPlace().getLongitude());
		
		// Kept in a field so onMapClick can reopen this marker's info window.
		invitationMarker = map.addMarker(new MarkerOptions()
				.position(new LatLng(invitation.getPlace().getLatitude(), invitation.getPlace().getLongitude()))
				.title(invitation.getPlace().getName())
				.snippet(invitation.getPlace().getAddress())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapview_pin_icon))
			);
				
		invitationMarker.showInfoWindow();
		
		// Jumps to the place first, then animates only the zoom, so the animation stays centred on
		// the pin.
		map.moveCamera(CameraUpdateFactory.newLatLng(location));
		map.animateCamera(CameraUpdateFactory.zoomTo(computeZoomLevel(800)));
	}
	
	private void loadInvitation(String invitationId){
		InvitationDetailsRequestTask task = new InvitationDetailsRequestTask(InvitationDetailActivity.this, this);
		// The activity is its own callback, so the reply comes back through onResult or onError.
		task.execute(new BasicNameValuePair("id", invitationId));
	}
	
	@Override
	public void onError(String reqName) {
		// The texts stay blank; only the loader goes away.
		findViewById(R.id.invitation_details_loading_container).setVisibility(View.INVISIBLE);
		DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
	}
	
	@Override
	public void onResult(String reqName, JSONObject response) {
		PreferenceHelper prefHelper = new PreferenceHelper(this);
		
		// Replies from other tasks that use this activity as callback, such as the beer-back
		// requests, are ignored here.
		if (reqName.equals("invitationDetailsRequest")){
			try {
				invitation = new InvitationParser().parseInvitation(response);
				
				// When the inviter matches the "name" saved in preferences, the text shows "to"
				// with the description; otherwise it shows "from" with the inviter.
				if (invitation.getInviter().equals(prefHelper.getString("name"))){
					fromToText.setText("to " + invitation.getDescription());
				}
				else{
					fromToText.setText("from " + invitation.getInviter());
				}
				
				dateText.setText(invitation.getFormattedDate());
				addressText.setText("@ " + invitation.getPlace().getName());
				findViewById(R.id.invitation_details_loading_container).setVisibility(View.INVISIBLE);
				
				showInvitationOnMap(invitation);
			} catch (JSONException e) {
				e.printStackTrace();
				findViewById(R.id.invitation_details_loading_container).setVisibility(View.INVISIBLE);
				DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
			} catch (ParseException e) {
				e.printStackTrace();
				findViewById(R.id.invitation_details_loading_container).setVisibility(View.INVISIBLE);
				DialogUtils.showToast(this, R.string.alert_error_communicating_server_message);
			}
		}
	}
	
	public void handleBeerBack(View v){
		// Status 1 sends a beer and any other status sends an invitation, both to the inviter. The
		// clicked view's parent must be a RelativeLayout, or the cast throws.
		if (invitation.getStatus() == 1){
			SendBeerRequest task = new SendBeerRequest(this, (RelativeLayout)v.getParent(), this);
			task.execute(new BasicNameValuePair("friendName", invitation.getInviter()));
		}
		else{
			SendInvitationTask task = new SendInvitationTask(this, (RelativeLayout)v.getParent(), this);
			task.execute(new BasicNameValuePair("friendName", invitation.getInviter()));
		}
	}
	
	/**
	 * Opens a calendar editor prefilled with the start time, the place's name and address, and the
	 * same "with" person that onResult chooses. Any failure, such as no invitation yet or no app
	 * to handle the intent, is only printed.
	 */
	public void handleSaveToCal(View v){
		try{
			PreferenceHelper prefHelper = new PreferenceHelper(this);
			Calendar cal = Calendar.getInstance();
			cal.setTime(invitation.getDate());
			
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", cal.getTimeInMillis());
			intent.putExtra("eventLocation", invitation.getPlace().getName() + " " + invitation.getPlace().getAddress());
			
			if (invitation.getInviter().equals(prefHelper.getString("name"))){
				intent.putExtra("title", "Beer with " + invitation.getDescription());
			}
			else{
				intent.putExtra("title", "Beer with " + invitation.getInviter());
			}
			
			startActivity(intent);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
 	
	public void handleOpenGmaps(View v){
		// Locale.ENGLISH keeps a dot as the decimal separator. For example, -23.5 and -46.6 with
		// place "Bar" give "geo:0,0?q=-23.500000,-46.600000(Bar)".
		String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f(%s)", invitation.getPlace().getLatitude(), invitation.getPlace().getLongitude(), invitation.getPlace().getName());
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Necessário apenas quando executando fora de uma activity.
		getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Nothing to confirm on this screen.
	 */
	@Override
	public void handleOKButton(View v) {		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.invitation_detail_activity);
		
		// The map must be assigned before configureMap and before any response arrives. The text
		// views must also be found before loadInvitation, because onResult fills them.
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Set before any marker exists, so the pin's info window uses this adapter.
		map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
		map.setOnMapClickListener(this);
		
		fromToText = (FontTextView)findViewById(R.id.invitation_detail_from_to);
		dateText = (FontTextView)findViewById(R.id.invitation_detail_date);
		addressText = (FontTextView)findViewById(R.id.invitation_detail_address);
		
		configureMap();
		// InvitationListActivity supplies this extra when a row is tapped.
		loadInvitation(getIntent().getStringExtra("invitation_id"));
	}
	
	@Override
	public void onMapClick(LatLng point) {
		if (invitationMarker != null){
			invitationMarker.showInfoWindow();
		}		
	}	
}
