package com.solrivex.germi;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

	public Utils(Context context) {
	}

	/**
	 * Returns the long_name of the first address component whose "types" array holds type, or ""
	 * when none does.
	 */
	public String getValueFormGeocode(JSONArray addressComponents, String type) {
		for (int i = 0; i < addressComponents.length(); i++) {
			JSONObject component = addressComponents.optJSONObject(i);
			JSONArray types = component == null ? null : component.optJSONArray("types");
			for (int j = 0; types != null && j < types.length(); j++) {
				if (type.equals(types.optString(j))) {
					return component.optString("long_name");
				}
			}
		}
		return "";
	}
}
