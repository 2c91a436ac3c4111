/*
 * Receives the place names a location search returns and either reports failure or lists them in a
 * "Select Location" dialog. Taps in that dialog go to LocationItemClickListener, which fetches
 * weather for the chosen name. The listener is given this callback, for its config activity, along
 * with the inflated view and the dialog.
 */
package upper.duper.widget.metro.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import upper.duper.widget.lib.WeatherUtils;
import upper.duper.widget.lib.callback.ResultCallback;

public final class LocationListCallback implements ResultCallback {

	final MetroClockConfig config;

	public LocationListCallback(MetroClockConfig config) {
		this.config = config;
	}

	@Override
	public final void onResult(Object results) {
		ArrayList<String> locationList = (ArrayList<String>) results;
		// A null list and an empty list both count as a failed lookup and show the same error
		// dialog.
		if (locationList == null || locationList.size() == 0) {
			WeatherUtils.showMessageDialog(config, config.getResources()
					.getString(R.string.msg_fail_extract_data_weather_for_city));
		} else {
			final View locationLayout = ((LayoutInflater) config
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.all_location, null);
			final ListView lv = (ListView) locationLayout
					.findViewById(R.id.lvLocation);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					config.getApplicationContext(),
					R.layout.all_location_text, android.R.id.text1,
					locationList);

			AlertDialog.Builder builder = new AlertDialog.Builder(config);
			builder.setTitle("Select Location");
			builder.setView(locationLayout);
			AlertDialog alert = builder.create();
			// The dialog is shown before the adapter and click listener are attached to its list;
			// the listener gets the dialog so it can dismiss it after a pick.
			alert.show();

			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new LocationItemClickListener(this,
					locationLayout, alert));
			// RESULT_OK is set as soon as the choices are shown, before the user has picked one.
			config.setResult(Activity.RESULT_OK);
		}
	}
}
