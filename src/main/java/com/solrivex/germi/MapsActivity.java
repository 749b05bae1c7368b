/*
 * Shows a map centred and zoomed from the launching intent, and turns a tap on the map into a
 * solar record lookup. onCreate reads the extras before asking for the map, so onMapReady can
 * position the camera. A map tap drops a marker, keeps the point in latLong and sends a
 * reverse-geocoding request tagged latLongReqCode; setBackApiResponse reads the reply and, for
 * points placed in India or near a fixed point named Jammu Kashmir, calls showSolarDataDialog.
 * That method rounds the point, queries DBHelper and fills a dialog with monthly and annual
 * values, or shows a toast when nothing matches.
 */
package com.solrivex.germi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrivex.germi.database.DBHelper;

import germiresearch.solarpotential.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,GoogleMap.OnMapClickListener,GoogleMap.OnMarkerClickListener{

	private GoogleMap mMap;
	private double strLatitude,strLongitude;
	private String strArea,strCity;
	DBHelper dbhelper;
	SupportMapFragment mapFragment;
	/**
	 * Point of the latest map tap; set in onMapClick and read later by setBackApiResponse, which
	 * uses whichever tap came last.
	 */
	LatLng latLong;
	Utils util; 
	/**
	 * Request id passed to HttpHelper and matched in setBackApiResponse.
	 */
	public static final int latLongReqCode 		= 101;
	Context con = this; 
	float zoomLevel = 6.7f;
	public static String latLongUrl = "https://maps.googleapis.com/maps/api/geocode/json?";
	String countryName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);		
		dbhelper = new DBHelper(this);
		util = new Utils(con);
		// Must run before getMapAsync so that strLatitude, strLongitude and zoomLevel are set when
		// onMapReady fires.
		getIntentData();
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		// mMap is taken here so setUpMap can attach listeners at once; onMapReady later overwrites
		// it with the map the callback supplies.
		mMap = mapFragment.getMap();
		mMap.setMyLocationEnabled(true);
		setUpMap();
		
	}

	private void setUpMap() {
		mMap.setOnMapClickListener(this);
		// Returning true consumes marker taps, so the map skips its default marker handling, such
		// as centring on the marker or opening an info window.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				return true;
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMapClick(LatLng point) {
		// Clearing first leaves only the newest marker on the map.
		mMap.clear();
		latLong = point;
		mMap.addMarker(new MarkerOptions().position(point));
		// Reverse-geocoding query for the tapped point, e.g. latlng=23.1167,71.6833, with the key
		// taken from string resources.
		String url = latLongUrl + "latlng="+point.latitude+","+point.longitude+"&key="+getString(R.string.browser_google_maps_key);
		HttpHelper httpHelper = new HttpHelper(this,"Loading..",null,latLongReqCode,true);
		httpHelper.execute(HttpHelper.REQUEST_GET,url);
	}
	
	public boolean isJammuKashmir(LatLng point){
		boolean isJammuKashmir =  false;
		try {
			Location locJammuKashmir = new Location("Jammu Kashmir");
			locJammuKashmir.setLatitude(34.301579);
			locJammuKashmir.setLongitude(76.360293);
			Location locClicked = new Location("Click Point");
			locClicked.setLatitude(point.latitude);
			locClicked.setLongitude(point.longitude);
			// distanceTo returns metres, so dividing by 1000 gives km. A tap on the reference
			// point itself gives 0 and counts as inside, and any exception leaves the result
			// false.
			float distance = locJammuKashmir.distanceTo(locClicked)/1000;
			Log.v("isJammuKashmir", "distance "+distance);
			// within 400 km
			if (distance>=0 && distance<=400) {
				isJammuKashmir = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isJammuKashmir;
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Missing extras fall back to 0,0 for the centre and 6.7 for the zoom; area may be null.
		strLatitude = intent.getDoubleExtra("latitude",0);
		strLongitude = intent.getDoubleExtra("longitude",0);
		strArea=intent.getStringExtra("area");
		zoomLevel=intent.getFloatExtra("ZoomLevel", 6.7f);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		LatLng latLng = new LatLng(strLatitude, strLongitude);
		// Centres first and then animates to the zoom, so the zoom happens over the chosen point.
		mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
	}

	/**
	 * Returns the point reached by travelling range metres from point on a bearing in degrees
	 * clockwise from north, over a sphere of Earth's mean radius. point.x is read as latitude and
	 * point.y as longitude, both in degrees, and the result uses the same layout. Example: from
	 * 0,0 with range 111195 and bearing 90, angularDistance is about 0.01745 rad, lat stays 0 and
	 * dlon equals angularDistance, so the result is about 0,1.
	 */
	public static PointF calculateDerivedPosition(PointF point,
			double range, double bearing)
	{
		double EarthRadius = 6371000; // m

		double latA = Math.toRadians(point.x);
		double lonA = Math.toRadians(point.y);
		// Arc length divided by the radius gives the central angle in radians.
		double angularDistance = range / EarthRadius;
		double trueCourse = Math.toRadians(bearing);

		double lat = Math.asin(
				Math.sin(latA) * Math.cos(angularDistance) +
				Math.cos(latA) * Math.sin(angularDistance)
				* Math.cos(trueCourse));

		double dlon = Math.atan2(
				Math.sin(trueCourse) * Math.sin(angularDistance)
				* Math.cos(latA),
				Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

		// Wraps the longitude past the antimeridian, e.g. 190 degrees becomes -170 and -190
		// becomes 170; the sum is kept positive before the remainder.
		double lon = ((lonA + dlon + 3 * Math.PI) % (Math.PI * 2)) - Math.PI;

		lat = Math.toDegrees(lat);
		lon = Math.toDegrees(lon);

		PointF newPoint = new PointF((float) lat, (float) lon);

		return newPoint;
	}
	@SuppressWarnings("deprecation")
	public void showSolarDataDialog(LatLng point,String stateName,String distName,String cityName) {
		try {
			// Rounds to one decimal before the lookup, e.g. 23.1167, 71.6833 becomes 23.1, 71.7;
			// the dialog also shows these rounded values. The format keeps a decimal point in any
			// locale so that Double.valueOf can read it back.
			DecimalFormat df = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US)); 
			double latitude = Double.valueOf(df.format(point.latitude));
			double longitude= Double.valueOf(df.format(point.longitude));
			// A null result takes the toast branch below.
			JSONObject jObjLoc = dbhelper.fetchRecordFromDB(latitude, longitude);
			if(jObjLoc!=null){

				// Loaded from assets on each call; a missing font throws, and the catch below then
				// skips the dialog.
				Typeface face=Typeface.createFromAsset(getAssets(), "fonts/cambria.ttf");
				final Dialog dialog = new Dialog(MapsActivity.this,R.style.DialogTheme);
				dialog.setContentView(R.layout.dialog_layout);
				// Full width, with the height fitted to the content.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				ImageView imgCLose=(ImageView)dialog.findViewById(R.id.imageView1);
				TextView txtJanuary=(TextView)dialog.findViewById(R.id.txtJanvalue);
				TextView txtFebuary=(TextView)dialog.findViewById(R.id.txtFebvalue);
				TextView txtMarch=(TextView)dialog.findViewById(R.id.txtMarchValue);
				TextView txtApril=(TextView)dialog.findViewById(R.id.txtAprvalue);
				TextView txtMay=(TextView)dialog.findViewById(R.id.txtmayValue);
				TextView txtJune=(TextView)dialog.findViewById(R.id.txtJuneValue);
				TextView txtJuly=(TextView)dialog.findViewById(R.id.txtJulyValue);
				TextView txtAugust=(TextView)dialog.findViewById(R.id.txtAugustValue);
				TextView txtSeptmber=(TextView)dialog.findViewById(R.id.txtSeptvalue);
				TextView txtOctomber=(TextView)dialog.findViewById(R.id.txtOctovalue);
				TextView txtNovember=(TextView)dialog.findViewById(R.id.txtNovemValue);
				TextView txtDecember=(TextView)dialog.findViewById(R.id.txtDecemValue);
				TextView txtAnnual=(TextView)dialog.findViewById(R.id.txtAnnualval);
				TextView txtlatitute=(TextView)dialog.findViewById(R.id.txtLatValue);
				TextView txtLongitude=(TextView)dialog.findViewById(R.id.txtLongValue);
				TextView txtPlacevalue = (TextView)dialog.findViewById(R.id.txtPlaceValue);
				TextView txtPlaceNames = (TextView)dialog.findViewById(R.id.txtPlaceNames);
				txtPlaceNames.setTypeface(face);
				TextView txtLatitute      =(TextView)dialog.findViewById(R.id.txtLatitute);
				txtLatitute.setTypeface(face);
				TextView txtLong = (TextView)dialog.findViewById(R.id.txtLongitude);
				txtLong.setTypeface(face);
				TextView txtPlace =(TextView)dialog.findViewById(R.id.txtPlace);
				txtPlace.setTypeface(face);
				TextView txtEnergy =(TextView)dialog.findViewById(R.id.txtEnergy);
				txtEnergy.setTypeface(face);
				TextView January =(TextView)dialog.findViewById(R.id.txtJanuary);
				January.setTypeface(face);
				TextView Febuary =(TextView)dialog.findViewById(R.id.txtFebuary);
				Febuary.setTypeface(face);
				TextView march =(TextView)dialog.findViewById(R.id.txtmarch);
				march.setTypeface(face);
				TextView april =(TextView)dialog.findViewById(R.id.txtApril);
				april.setTypeface(face);
				TextView may   =(TextView)dialog.findViewById(R.id.txtMay);
				may.setTypeface(face);
				TextView june =(TextView)dialog.findViewById(R.id.txtJune);
				june.setTypeface(face);
				TextView july = (TextView)dialog.findViewById(R.id.txtJuly);
				july.setTypeface(face);
				TextView auguest   =(TextView)dialog.findViewById(R.id.txtAugust);
				auguest.setTypeface(face);
				TextView september  =(TextView)dialog.findViewById(R.id.txtSept);
				september.setTypeface(face);
				TextView octomber   =(TextView)dialog.findViewById(R.id.txtOcto);
				octomber.setTypeface(face);
				TextView november  =(TextView)dialog.findViewById(R.id.txtNovem);
				november.setTypeface(face);
				TextView december  =(TextView)dialog.findViewById(R.id.txtDecem);
				december.setTypeface(face);
				TextView Annual   =(TextView)dialog.findViewById(R.id.txtAnnual);
				Annual.setTypeface(face);
				
				txtJanuary.setTypeface(face);
				// getString throws if a key is absent, so a record missing any of the thirteen
				// keys shows no dialog at all.
				txtJanuary.setText(jObjLoc.getString("January"));
				txtFebuary.setTypeface(face);
				txtFebuary.setText(jObjLoc.getString("February"));
				txtMarch.setTypeface(face);
				txtMarch.setText(jObjLoc.getString("March"));
				txtApril.setTypeface(face);
				txtApril.setText(jObjLoc.getString("April"));
				txtMay.setTypeface(face);
				txtMay.setText(jObjLoc.getString("May"));
				txtJune.setTypeface(face);
				txtJune.setText(jObjLoc.getString("June"));
				txtJuly.setTypeface(face);
				txtJuly.setText(jObjLoc.getString("July"));
				txtAugust.setTypeface(face);
				txtAugust.setText(jObjLoc.getString("August"));
				txtSeptmber.setTypeface(face);
				txtSeptmber.setText(jObjLoc.getString("September"));
				txtOctomber.setTypeface(face);
				txtOctomber.setText(jObjLoc.getString("October"));
				txtNovember.setTypeface(face);
				txtNovember.setText(jObjLoc.getString("November"));
				txtDecember.setTypeface(face);
				txtDecember.setText(jObjLoc.getString("December"));
				txtAnnual.setTypeface(face);
				txtAnnual.setText(jObjLoc.getString("Annual"));


				imgCLose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

				txtlatitute.setTypeface(face);
				// Shows the rounded values used for the lookup, not the raw tap.
				txtlatitute.setText(""+latitude);
				txtLongitude.setTypeface(face);
				txtLongitude.setText(""+longitude);

				// Joins the non-empty names city, district and state with commas, e.g. Surat,
				// Surat, Gujarat gives "Surat,Surat,Gujarat". A city alone gives "Surat," with a
				// trailing comma, and the Jammu Kashmir fallback, which passes only a state, gives
				// just that name.
				String strFinalLoc = "";
				if(cityName!=null && cityName.length()>0){
					strFinalLoc = strFinalLoc+cityName+",";
				}
				if(distName!=null && distName.length()>0){
					strFinalLoc = strFinalLoc+distName+",";
				}
				if(stateName!=null && stateName.length()>0){
					strFinalLoc = strFinalLoc+stateName;
				}
				txtPlacevalue.setTypeface(face);
				txtPlacevalue.setText(strFinalLoc);

				dialog.show();
				Log.e("showSolarDataDialog", "Country Name-->"+countryName);
			}else{
				Toast.makeText(getApplicationContext(), "No record(s) found",Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void setFontTypeface(View v) {
		
	}

	public void setBackApiResponse(String result, int APIID, int position) {
		
	}

	public void setBackApiResponse(String result, int APIID) {
		try {
			// The offline marker string is checked before any parsing; a null result throws here
			// and is caught by the outer handler, so nothing is shown.
			if(result.equals(getResources().getString(R.string.internet_not_available))){
				Toast.makeText(getApplicationContext(), getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			}else{
				switch (APIID) {
				case latLongReqCode:
					try {
						JSONObject jObjMain = new JSONObject(result);
						// With status OK but an empty or missing results array, nothing is shown.
						if(jObjMain.optString("status").equals("OK")){
							JSONArray jArrayResult = jObjMain.optJSONArray("results");
							if(jArrayResult!=null && jArrayResult.length()>0){
								String format_Addr = jArrayResult.getJSONObject(0).getString("formatted_address");

								JSONArray jArrayComponents = jArrayResult.getJSONObject(0).getJSONArray("address_components");
								// Each name is looked up by component type among the first
								// result's address components through Utils; empty or null names
								// are skipped later by showSolarDataDialog.
								String countryName = util.getValueFormGeocode(jArrayComponents, "country");
								String stateName = util.getValueFormGeocode(jArrayComponents, "administrative_area_level_1");
								String distName = util.getValueFormGeocode(jArrayComponents, "administrative_area_level_2");
								String cityName = util.getValueFormGeocode(jArrayComponents, "locality");
								util.getValueFormGeocode(jArrayComponents,"long_name");
								
								Log.d("setBackApiResponse", "format_Addr => "+format_Addr);
								Log.d("setBackApiResponse", "countryName => "+countryName);
								// A formatted address of just the country, or of an unnamed road
								// in it, counts as no record even though the country matches.
								if (format_Addr!=null 
										&& (format_Addr.equalsIgnoreCase("India") 
												||  format_Addr.equalsIgnoreCase("Unnamed Road, India"))) {
									Toast.makeText(getApplicationContext(), "No record(s) found",Toast.LENGTH_SHORT).show();
								}else if(countryName!=null && countryName.equalsIgnoreCase("India")){
									showSolarDataDialog(latLong, stateName, distName, cityName);
								}else{
									Toast.makeText(getApplicationContext(), "No record(s) found",Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							// Any non-OK status falls back to the distance check against the fixed
							// Jammu Kashmir point, within 400 km.
							if (isJammuKashmir(latLong)) {
								showSolarDataDialog(latLong, "Jammu and Kashmir", "", "");
							}else{
								Toast.makeText(getApplicationContext(), "No record(s) found",Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				default:
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
