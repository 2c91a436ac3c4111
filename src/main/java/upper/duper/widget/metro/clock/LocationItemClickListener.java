/*
 * Handles a tap in the location-choice dialog. The tapped entry's text and the stored temperature
 * unit, mapped to "c" or "f", start a WeatherTask whose callbacks all point at the same config
 * activity. The dialog is then closed and the shared search field is cleared.
 */
package upper.duper.widget.metro.clock;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import upper.duper.widget.metro.clock.settings.PrefsHelper;
import upper.duper.widget.lib.weather.WeatherTask;

final class LocationItemClickListener implements
		AdapterView.OnItemClickListener {
	final LocationListCallback locationListCallback;
	final View view;
	final AlertDialog dialog;

	LocationItemClickListener(LocationListCallback locationListCallback,
			View view, AlertDialog dialog) {
		this.locationListCallback = locationListCallback;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View itemView,
			int position, long id) {
		String location = parent.getItemAtPosition(position).toString();
		int unitCode = PrefsHelper.getTempUnit(this.view.getContext());

		// Unit codes other than 0 or 1 keep this Celsius default.
		String unit = "c";
		switch (unitCode) {
		case 0:
			unit = "c";
			break;
		case 1:
			unit = "f";
			break;
		}
		// The last two arguments are null here; onRefreshNow fills them with the stored woeid and
		// timezone.
		new WeatherTask(this.locationListCallback.config, false,
				new WeatherErrorCallback(this.locationListCallback.config),
				new ConfigRefHandler(this.locationListCallback.config),
				new WeatherResultCallback(this.locationListCallback.config))
				.execute(this.locationListCallback.config, location, unit, null, null);
		this.dialog.dismiss();

		// locationEdit is the static field bound by initDisplay, so this empties the same search
		// box that onClickBtnSearch read the query from.
		MetroClockConfig.locationEdit.setText("");
	}
}
