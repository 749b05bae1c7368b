/*
 * Checks MainActivity under Robolectric: the region labels and image after startup, the database
 * being readable, and a region row starting the map screen with its coordinates, name and zoom. It
 * also checks that the web link fires a view intent and that Back asks before finishing. JUnit
 * builds a new instance per test, so each test gets a fresh activity from the field initializer.
 */
package com.solrivex.germi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.germi.database.DBHelper;

import germiresearch.solarpotential.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() takes the activity through create, start and resume, so its views exist before any
	 * test reads them.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startCopiesTheDatabaseAndShowsTheRegions() {
		assertEquals("India", text(R.id.txtIndia));
		assertEquals("Gujarat", text(R.id.txtGujarat));
		assertEquals("Andhra Pradesh", text(R.id.txtAndhraPradesh));
		assertEquals("Telangana", text(R.id.txtTelangana));
		assertNotNull(((ImageView) activity.findViewById(R.id.imgTelangana)).getDrawable());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtWeb).getVisibility());
		// A row for 23.1, 71.7 can be read only once startup has put the database in place.
		assertNotNull(new DBHelper(activity).fetchRecordFromDB(23.1, 71.7));
	}

	@Test
	public void regionRowFadesAndOpensItsMap() {
		View row = activity.findViewById(R.id.linAndhraPradesh);
		row.performClick();
		// The fade is checked right after the click, before the looper runs anything.
		assertTrue(row.getAnimation() instanceof AlphaAnimation);
		// This consumes the intent recorded by the click; the extras are compared exactly, with a
		// delta of 0.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(15.2, intent.getDoubleExtra("latitude", 0), 0);
		assertEquals(79.64, intent.getDoubleExtra("longitude", 0), 0);
		assertEquals("Andhra Pradesh", intent.getStringExtra("area"));
		assertEquals(7.7f, intent.getFloatExtra("ZoomLevel", 0), 0);
	}

	@Test
	public void webLinkOpensTheResearchSite() {
		activity.findViewById(R.id.txtWeb).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.solarresearch.example", intent.getDataString());
	}

	@Test
	public void backAsksBeforeExiting() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to Exit?", shadowOf(dialog).getMessage().toString());
		// Because it is not cancelable, only its buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the dismissal the button posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The negative button closes the dialog but leaves the activity running.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button, the idle lets the activity reach finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
