/*
 * Drives the app from standard input in one long Robolectric run, with its own stack of live
 * activities. Each input line is acted on, then the main looper is drained, a newly started
 * activity is built and pushed, and finished ones are popped before the screen prints. dialog(),
 * top(), find() and print() all look at whichever window is on top: a showing dialog comes before
 * the activity.
 */
package com.solrivex.germi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: Robolectric is the app's host, and this does the host's part. It
 * points MapsActivity.latLongUrl at the geocoder (system property geocoder.url), launches
 * MainActivity and hands on what the user types: a text on the screen taps it, "tap X Y" taps the
 * top window at those pixels, "back" presses Back. After each step it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * The top of the stack is the activity on screen, with MainActivity at the bottom; the loop
	 * stops once the stack is empty.
	 */
	private final Deque<Activity> activities = new ArrayDeque<Activity>();
	/**
	 * This counts the toasts already printed, so show() reports each new one only once.
	 */
	private int toasts;

	@Test
	public void start() throws Exception {
		MapsActivity.latLongUrl = System.getProperty("geocoder.url", "http://127.0.0.1:8090/maps/api/geocode/json?");
		// AsyncTask work now runs inline on the calling thread; its onPostExecute still waits
		// until the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activities.push(Robolectric.buildActivity(MainActivity.class).setup().get());
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// show() is the loop's update step, so the screen prints after every line; end of input
		// also ends the run.
		for (String line; !activities.isEmpty() && (line = in.readLine()) != null; show()) {
			// An empty line gives words[0] as "", which falls through to the text search and
			// reports that nothing shows it.
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("back")) {
				// A showing dialog takes Back before the activity beneath it.
				if (dialog() != null) dialog().onBackPressed(); else activities.peek().onBackPressed();
			} else if (words[0].equals("tap") && words.length == 3) {
				View root = top();
				long now = SystemClock.uptimeMillis();
				for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
					// A coordinate that is not a number makes parseFloat throw, which ends the
					// whole run.
					root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0));
				}
			} else {
				// The whole trimmed line must equal a TextView's full text; then the nearest
				// clickable ancestor takes the click.
				View view = find(top(), line.trim());
				while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
				if (view == null) System.out.println("Nothing shows \"" + line.trim() + "\"");
				else view.performClick();
			}
			// This runs work posted by the click, including the delivery of any request reply.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the recorded intent, so each start is handled once.
			Intent next = shadowOf(activities.peek()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// Every intent that names a component is built as MapsActivity, whatever class it
				// names.
				activities.push(Robolectric.buildActivity(MapsActivity.class, next).setup().get());
				// Idling again lets work posted during setup, such as getMapAsync's callback, run
				// before the screen prints.
				shadowOf(Looper.getMainLooper()).idle();
			} else if (next != null) {
				System.out.println("Opens " + next.getAction() + " " + next.getData());
			}
			while (!activities.isEmpty() && activities.peek().isFinishing()) activities.pop();
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can return one already dismissed, so only a showing dialog counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View top() {
		return dialog() != null ? dialog().getWindow().getDecorView() : activities.peek().getWindow().getDecorView();
	}

	/**
	 * The search is depth-first and returns the first match.
	 */
	private View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private void print(View view) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText().toString().replace("\n", "\n  "));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}

	private void show() {
		if (activities.isEmpty()) {
			System.out.println("The app has finished.");
			return;
		}
		View top = top();
		System.out.println("== " + (dialog() != null ? "Dialog" : activities.peek().getClass().getSimpleName()) + " (" + top.getWidth() + "x" + top.getHeight() + " px)");
		print(top);
		// Only the latest toast is printed, even if several appeared in one step.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
