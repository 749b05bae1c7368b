package com.solrivex.germi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import germiresearch.solarpotential.R;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Gujarat", ((TextView) a.findViewById(R.id.txtGujarat)).getText().toString());
		a.findViewById(R.id.linGujarat).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		MapsActivity m = Robolectric.buildActivity(MapsActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("MAP: " + ((TextView) ((android.view.ViewGroup) m.mapFragment.getView()).getChildAt(0)).getText());
		System.out.println(m.dbhelper.fetchRecordFromDB(23.1, 71.7));
	}
}
