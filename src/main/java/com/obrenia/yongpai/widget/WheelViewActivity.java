/*
 * onCreate loads the asset into three parallel lists: province names, each province's city names,
 * and each city's district names. Wheel indices p, c and d therefore name the entries at those
 * same positions. The city wheel is rebuilt from the selected province and the district wheel from
 * the selected province and city, so they are refreshed in that order. Confirm reads the names
 * back from the current indices, and both buttons finish the activity.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.ArrayWheelAdapter;
import com.pailian.qianxinan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, city and district on three wheels. The extras "Provice", "City" and
 * "District" give the starting choice; confirm returns RESULT_OK with the choice as the bundle
 * extra "SelectedCity" (same three keys). The regions come from the asset wheel_area.json:
 * [{"name": province, "city": [{"name": city, "area": [district, ...]}, ...]}, ...].
 */
public class WheelViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Read and decoded as UTF-8 by readAsset.
	 */
	public static final String AREA_ASSET = "wheel_area.json";

	private WheelView wv_province;
	private WheelView wv_city;
	private WheelView wv_district;

	private final List<String> provinces = new ArrayList<String>();
	private final List<List<String>> cities = new ArrayList<List<String>>();
	/**
	 * districts.get(p).get(c) holds the districts of city c in province p, and cities.get(p) the
	 * cities of province p.
	 */
	private final List<List<List<String>>> districts = new ArrayList<List<List<String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wheel_view);
		wv_province = (WheelView) findViewById(R.id.wv_province);
		wv_city = (WheelView) findViewById(R.id.wv_city);
		wv_district = (WheelView) findViewById(R.id.wv_district);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		loadAreas();

		Bundle extras = getIntent().getExtras();
		// The key "Provice" is used as spelled, both here and in the result bundle.
		String province = extras == null ? null : extras.getString("Provice");
		String city = extras == null ? null : extras.getString("City");
		String district = extras == null ? null : extras.getString("District");

		// indexOf gives -1 for a null or unknown name, and max turns that into the first entry.
		int p = Math.max(0, provinces.indexOf(province));
		wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this, provinces.toArray(new String[0])));
		wv_province.setCurrentItem(p);
		// The isEmpty checks stop a load that produced nothing from calling cities.get(0).
		int c = provinces.isEmpty() ? 0 : Math.max(0, cities.get(p).indexOf(city));
		// Cities are set before districts because currentDistricts reads the city wheel's
		// selection.
		updateCities(c);
		int d = provinces.isEmpty() || cities.get(p).isEmpty() ? 0
				: Math.max(0, districts.get(p).get(c).indexOf(district));
		updateDistricts(d);

		wv_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A province change resets both lower wheels to their first entry; districts
				// follow cities because they depend on the new city selection.
				updateCities(0);
				updateDistricts(0);
			}
		});
		wv_city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the district wheel depends on the city.
				updateDistricts(0);
			}
		});
	}

	private void loadAreas() {
		try {
			// A missing "name" makes getString throw JSONException, which is caught below and ends
			// loading at that point.
			JSONArray array = new JSONArray(readAsset(AREA_ASSET));
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.getJSONObject(i);
				provinces.add(province.getString("name"));
				List<String> cityNames = new ArrayList<String>();
				List<List<String>> cityDistricts = new ArrayList<List<String>>();
				// optJSONArray returns null when "city" is missing, so that province gets an empty
				// city list rather than an error.
				JSONArray cityArray = province.optJSONArray("city");
				for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
					JSONObject city = cityArray.getJSONObject(j);
					cityNames.add(city.getString("name"));
					List<String> areaNames = new ArrayList<String>();
					JSONArray areaArray = city.optJSONArray("area");
					// In the same way, a city without "area" gets an empty district list.
					for (int k = 0; areaArray != null && k < areaArray.length(); k++) {
						areaNames.add(areaArray.getString(k));
					}
					cityDistricts.add(areaNames);
				}
				cities.add(cityNames);
				districts.add(cityDistricts);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String readAsset(String name) throws IOException {
		InputStream in = getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoded as UTF-8 so that non-ASCII names come through intact.
			return out.toString("UTF-8");
		} finally {
			// Closed in finally, so the stream is released even if reading throws.
			in.close();
		}
	}

	private List<String> currentCities() {
		// Returns a new empty list when nothing was loaded, so callers can use isEmpty and toArray
		// without null checks.
		return provinces.isEmpty() ? new ArrayList<String>() : cities.get(wv_province.getCurrentItem());
	}

	private List<String> currentDistricts() {
		// A province with no cities has no districts, and returning here avoids indexing an empty
		// list.
		if (currentCities().isEmpty()) {
			return new ArrayList<String>();
		}
		return districts.get(wv_province.getCurrentItem()).get(wv_city.getCurrentItem());
	}

	private void updateCities(int select) {
		wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, currentCities().toArray(new String[0])));
		// Set after the new adapter so the index refers to the new list.
		wv_city.setCurrentItem(select);
	}

	private void updateDistricts(int select) {
		wv_district.setViewAdapter(new ArrayWheelAdapter<String>(this, currentDistricts().toArray(new String[0])));
		wv_district.setCurrentItem(select);
	}

	private static String pick(List<String> list, int index) {
		// An index out of range gives an empty string, e.g. an empty district wheel returns "" for
		// District.
		return index >= 0 && index < list.size() ? list.get(index) : "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				Bundle bundle = new Bundle();
				bundle.putString("Provice", pick(provinces, wv_province.getCurrentItem()));
				bundle.putString("City", pick(currentCities(), wv_city.getCurrentItem()));
				bundle.putString("District", pick(currentDistricts(), wv_district.getCurrentItem()));
				Intent data = new Intent();
				// The three names travel as a nested Bundle under "SelectedCity", not as top-level
				// extras.
				data.putExtra("SelectedCity", bundle);
				setResult(RESULT_OK, data);
				finish();
				break;
			case R.id.btn_cancel:
				// Cancel returns no data.
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}
}
