/*
 * Shows a launch screen of region entries, each opening MapsActivity centred on fixed coordinates,
 * plus a web link. On creation it first prepares the database through DBHelper and then looks up
 * the region views. Taps reach clickEvent, which picks the case by view id, plays a brief fade on
 * the tapped view and starts the next screen with latitude, longitude, area and ZoomLevel extras.
 * A back press asks for confirmation before the activity finishes.
 */
package com.solrivex.germi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.germi.database.DBHelper;

import germiresearch.solarpotential.R;

import java.io.IOException;

public class MainActivity extends Activity{
	
	private LinearLayout linAndhraPradesh,linGujarat,linIndia,linTelangana;
	private ImageView imgIndia,imgAndhraPradesh,imgGujarat,imgTelangana;
	private TextView txtGujarat,txtAndhraPradesh,txtIndia,txtTelangana;
	/**
	 * Map centres in decimal degrees, sent to MapsActivity as the latitude and longitude extras;
	 * each pair belongs to the matching region case in clickEvent.
	 */
	private double strGujlatitude = 23.1167;
	private double strGujlongitude = 71.6833;
	private double strIndialatitude = 21.02;
	private double strIndiaLongitude = 78.02;
	private double strTellatitude = 17.866;
	private double strTelLongitude = 79.476;
	private double strAndhralatitude = 15.2;
	private double strAndhraLongitude = 79.64;
	DBHelper dbhelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_germi);
		Initliaze();
	}
	/** initialize view **/
	private void Initliaze() {
		dbhelper = new DBHelper(this);
		// A failed database creation is only logged, so startup still goes on to getData and the
		// view lookups.
		try {
			dbhelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dbhelper.getData();
		linAndhraPradesh = (LinearLayout)findViewById(R.id.linAndhraPradesh);
		linGujarat       = (LinearLayout)findViewById(R.id.linGujarat);
		linIndia         = (LinearLayout)findViewById(R.id.linIndia);
		linTelangana     = (LinearLayout)findViewById(R.id.linTelangana);
		imgIndia         = (ImageView)findViewById(R.id.imgIndia);
		imgAndhraPradesh = (ImageView)findViewById(R.id.imgAndhraPradesh);
		imgGujarat       = (ImageView)findViewById(R.id.imgGujarat);
		imgTelangana     = (ImageView)findViewById(R.id.imgTelangana);
		txtGujarat       = (TextView)findViewById(R.id.txtGujarat);
		txtAndhraPradesh = (TextView)findViewById(R.id.txtAndhraPradesh);
		txtIndia         = (TextView)findViewById(R.id.txtIndia);
		txtTelangana     = (TextView)findViewById(R.id.txtTelangana);

	}

	/** onClick call all buttons switch-case  **/
	public void clickEvent(View v){
		switch (v.getId()) {
		case R.id.linIndia:
			ButtonClickEffect(v);
			// This intent variable is reused by the later cases because a switch body is one
			// scope; each case assigns a new Intent before use.
			Intent intent = new Intent(this,MapsActivity.class);
			intent.putExtra("latitude", strIndialatitude);
			intent.putExtra("longitude", strIndiaLongitude);
			intent.putExtra("area", "India"); 
			// The extra keys must match those read in MapsActivity.getIntentData, which falls back
			// to 0,0 and zoom 6.7 when an extra is absent; India gets the widest view at 4.0, the
			// states 6.7 or 7.7.
			intent.putExtra("ZoomLevel", 4.0f);
			startActivity(intent);
			break;
		case R.id.linGujarat:
			ButtonClickEffect(v);
			 intent = new Intent(this,MapsActivity.class);
			intent.putExtra("latitude", strGujlatitude);
			intent.putExtra("longitude", strGujlongitude);
			intent.putExtra("area", "Gujarat");
			intent.putExtra("ZoomLevel", 6.7f);
			startActivity(intent);
			break;
		case R.id.linAndhraPradesh:
			ButtonClickEffect(v);
			 intent = new Intent(this,MapsActivity.class);
			intent.putExtra("latitude", strAndhralatitude);
			intent.putExtra("longitude", strAndhraLongitude);
			intent.putExtra("area", "Andhra Pradesh");
			intent.putExtra("ZoomLevel", 7.7f);
			startActivity(intent);
			break;
		case R.id.linTelangana:
			ButtonClickEffect(v);
			 intent = new Intent(this,MapsActivity.class);
			intent.putExtra("latitude", strTellatitude);
			intent.putExtra("longitude", strTelLongitude);
			intent.putExtra("area", "Telangana");
			intent.putExtra("ZoomLevel", 7.7f);
			startActivity(intent);
			break;

		case R.id.txtWeb:
			ButtonClickEffect(v);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
			launchBrowser.setData(Uri.parse("http://www.solarresearch.example"));
			startActivity(launchBrowser);
			break;

		// Ids without a case are ignored.
		default:
			break;
		}
	}
	/** Override packBack Pressed Method to show alert dialog with two buttons "Yes" and "No" **/
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key and outside touches don't dismiss the dialog; only Yes
		// or No close it.
		builder.setCancelable(false);
		builder.setMessage("Do you want to Exit?");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	public void ButtonClickEffect(View v){

		// Fades from full to 30% opacity over 5 ms; fill-after is off, so the view returns to full
		// opacity when the animation ends. It runs alongside the startActivity that follows, not
		// before it.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
		alphaAnimation.setDuration(5); 
		alphaAnimation.setFillAfter(false);
		v.startAnimation(alphaAnimation);

	}
}
