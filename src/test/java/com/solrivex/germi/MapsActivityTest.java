/*
 * Runs MapsActivity end to end against a local HTTP server that answers geocode requests: each
 * query string is recorded and answered with the body in reply. Before each test, the Gujarat row
 * is opened through MainActivity. The tests then tap the map's text view and check markers,
 * requests, dialogs and toasts. AsyncTask work runs inline and every tap idles the main looper, so
 * a reply has been handled before the assertions run.
 */
package com.solrivex.germi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import germiresearch.solarpotential.R;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
	/**
	 * latLongUrl is static, so it is saved here and restored after each test to keep one test's
	 * server port out of the next.
	 */
	private static final String URL = MapsActivity.latLongUrl;
	/**
	 * Query strings are kept in arrival order, one per request sent.
	 */
	private final List<String> requests = new ArrayList<String>();
	/**
	 * Each test sets this before a tap that reaches the server.
	 */
	private String reply;
	private HttpServer geocoder;
	private MapsActivity maps;

	@Before
	public void openGujaratMap() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when building the URL.
		geocoder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		geocoder.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getQuery());
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		geocoder.start();
		MapsActivity.latLongUrl = "http://127.0.0.1:" + geocoder.getAddress().getPort() + "/geocode?";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.linGujarat).performClick();
		// The map opens with the intent MainActivity recorded for the Gujarat row, so it carries
		// that row's extras.
		maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// This idle runs the posted onMapReady callback, which centres the camera.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopGeocoder() {
		geocoder.stop(0);
		MapsActivity.latLongUrl = URL;
	}

	/**
	 * Components alternate name and type, and each pair becomes one component with that type plus
	 * "political". For example, ("India", "country") gives long_name India with types [country,
	 * political]. An odd count throws on components[i + 1].
	 */
	private static String geocode(String status, String address, String... components) {
		StringBuilder json = new StringBuilder("{\"status\":\"" + status + "\",\"results\":[{\"formatted_address\":\"" + address + "\",\"address_components\":[");
		for (int i = 0; i < components.length; i += 2) {
			json.append(i > 0 ? "," : "").append("{\"long_name\":\"" + components[i] + "\",\"types\":[\"" + components[i + 1] + "\",\"political\"]}");
		}
		return json.append("]}]}").toString();
	}

	private TextView mapView() {
		return (TextView) ((ViewGroup) maps.mapFragment.getView()).getChildAt(0);
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The view acts only on ACTION_UP, but it returns true for DOWN so that it goes on to
		// receive the UP.
		mapView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// The idle delivers the geocode reply, which the task posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The solar dialog when it shows, else null (the ProgressDialog is a Dialog too). */
	private Dialog solarDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the solar dialog holds txtPlaceValue, which tells it apart from the progress
		// dialog.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.txtPlaceValue) != null ? dialog : null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void mapCentresOnTheRegionOrOnTheDefaults() {
		assertEquals("Camera 23.1167, 71.6833 zoom 6.7", mapView().getText().toString());
		// Built without extras, the camera falls back to 0, 0 while keeping zoom 6.7.
		maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Camera 0.0, 0.0 zoom 6.7", mapView().getText().toString());
	}

	@Test
	public void tapPlacesOneMarkerAndAsksTheGeocoder() {
		reply = "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		// The first tap only places an earlier marker; the two lines after the second tap (camera
		// plus one marker) show it was replaced.
		tap(10, 10);
		// The exact centre projects back to the camera target, so the marker lands on 23.116…,
		// 71.683….
		tap(mapView().getWidth() / 2f, mapView().getHeight() / 2f);
		String[] lines = mapView().getText().toString().split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[1], lines[1].matches("Marker 23\\.116\\d*, 71\\.683\\d*"));
		assertEquals("latlng=" + maps.latLong.latitude + "," + maps.latLong.longitude + "&key=YOUR_BROWSER_KEY", requests.get(1));
		// Each tap shows its own progress dialog, so index 1 belongs to the second request.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
		assertEquals("Loading..", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		assertEquals("No record(s) found", ShadowToast.getTextOfLatestToast());
		// Five pixels from the centre marker is within 20 dp at this density, so the tap goes to
		// the marker listener and sends no request.
		tap(mapView().getWidth() / 2f + 5, mapView().getHeight() / 2f);
		assertEquals(2, requests.size());
	}

	@Test
	public void indiaShowsThePointsSolarValues() throws Exception {
		reply = geocode("OK", "Ahmedabad, Gujarat, India", "Ahmedabad", "locality", "Ahmedabad", "administrative_area_level_2",
				"Gujarat", "administrative_area_level_1", "India", "country");
		tap(mapView().getWidth() / 2f, mapView().getHeight() / 2f);
		Dialog dialog = solarDialog();
		// The dialog shows the point rounded to one decimal, 23.1167 to 23.1 and 71.6833 to 71.7;
		// the expected months come from that row.
		JSONObject row = maps.dbhelper.fetchRecordFromDB(23.1, 71.7);
		String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", "Annual"};
		int[] ids = {R.id.txtJanvalue, R.id.txtFebvalue, R.id.txtMarchValue, R.id.txtAprvalue, R.id.txtmayValue, R.id.txtJuneValue, R.id.txtJulyValue,
				R.id.txtAugustValue, R.id.txtSeptvalue, R.id.txtOctovalue, R.id.txtNovemValue, R.id.txtDecemValue, R.id.txtAnnualval};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(months[i], row.getString(months[i]), text(dialog, ids[i]));
		}
		assertEquals("23.1", text(dialog, R.id.txtLatValue));
		assertEquals("71.7", text(dialog, R.id.txtLongValue));
		// The place text joins locality, district and state with commas and leaves out the
		// country.
		assertEquals("Ahmedabad,Ahmedabad,Gujarat", text(dialog, R.id.txtPlaceValue));
		dialog.findViewById(R.id.imageView1).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aLocaleWithADecimalCommaStillFindsThePoint() {
		// Under a locale that writes decimals with a comma, the point must still come out as 23.1.
		reply = geocode("OK", "Gujarat, India", "Gujarat", "administrative_area_level_1", "India", "country");
		tap(mapView().getWidth() / 2f, mapView().getHeight() / 2f);
		assertEquals("23.1", text(solarDialog(), R.id.txtLatValue));
	}

	@Test
	public void geocodeRepliesChooseBetweenTheDialogAndTheToast() throws Exception {
		// Each case holds latitude, longitude, reply and the expected place text, or null where a
		// toast is expected instead. A ZERO_RESULTS reply at 34, 76 still gives a dialog, while a
		// country-only address, an unnamed road, a point outside India and Ladakh give the toast.
		Object[][] cases = {
				{23.1167, 71.6833, geocode("OK", "Gujarat, India", "Ahmedabad", "administrative_area_level_2", "Gujarat", "administrative_area_level_1", "India", "country"), "Ahmedabad,Gujarat"},
				{34.0, 76.0, "{\"status\":\"ZERO_RESULTS\",\"results\":[]}", "Jammu and Kashmir"},
				{21.0, 78.0, geocode("OK", "India", "India", "country"), null},
				{21.0, 78.0, geocode("OK", "Unnamed Road, India", "India", "country"), null},
				{25.0, 68.5, geocode("OK", "Sindh, Pakistan", "Sindh", "administrative_area_level_1", "Pakistan", "country"), null},
				{40.0, 75.0, geocode("OK", "Ladakh, India", "Ladakh", "administrative_area_level_1", "India", "country"), null}};
		for (Object[] c : cases) {
			int toasts = ShadowToast.shownToastCount();
			// Setting latLong and calling setBackApiResponse directly skips both the tap and the
			// server.
			maps.latLong = new LatLng((Double) c[0], (Double) c[1]);
			maps.setBackApiResponse((String) c[2], MapsActivity.latLongReqCode);
			Dialog dialog = solarDialog();
			if (c[3] == null) {
				assertNull((String) c[2], dialog);
				assertEquals(toasts + 1, ShadowToast.shownToastCount());
				assertEquals("No record(s) found", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(c[3], text(dialog, R.id.txtPlaceValue));
				// Dismissing here keeps solarDialog from finding this dialog in the next case.
				dialog.dismiss();
			}
		}
		// No component carries locality, so the lookup falls back to "".
		assertEquals("", maps.util.getValueFormGeocode(new JSONArray("[{\"long_name\":\"India\",\"types\":[\"country\"]}]"), "locality"));
	}

	@Test
	public void noConnectionShowsTheMessage() {
		// With no active network, the reply is the unavailable message and nothing reaches the
		// server.
		shadowOf((ConnectivityManager) maps.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(100, 100);
		assertTrue(requests.isEmpty());
		assertEquals(maps.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void derivedPositionFollowsTheBearingAndWrapsTheLongitude() {
		// 111195 m is about one degree of arc on the earth, so bearing 0 moves x (latitude) from 0
		// to 1.
		PointF north = MapsActivity.calculateDerivedPosition(new PointF(0, 0), 111195, 0);
		assertEquals(1.0, north.x, 1e-3);
		assertEquals(0.0, north.y, 1e-3);
		// Bearing 90 moves longitude from 179.5 to 180.5, which wraps to -179.5.
		PointF east = MapsActivity.calculateDerivedPosition(new PointF(0, 179.5f), 111195, 90);
		assertEquals(0.0, east.x, 1e-3);
		assertEquals(-179.5, east.y, 1e-3);
	}
}
